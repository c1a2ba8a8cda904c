/*
 * A plain stand-in for the beacon library's CommunicationListener, because the real beacon SDK
 * needs a device service and beacon hardware, which this host lacks; a listener the app adds to
 * CommunicationManager gets each message a run delivers there.
 */
package com.gimbal.android;

public interface CommunicationListener {
	void onCommunication(Communication communication);
}
