/*
 * A plain stand-in for the beacon library's CommunicationManager, because the real beacon SDK needs
 * a device service and beacon hardware, which this host lacks; it records whether the app receives
 * messages and which listeners it added, and deliver() is the only way a beacon message arrives
 * here: a run calls it, as a beacon would.
 */
package com.gimbal.android;

import java.util.ArrayList;
import java.util.List;

public final class CommunicationManager {
	private static final CommunicationManager sInstance = new CommunicationManager();

	private final ArrayList<CommunicationListener> mListeners = new ArrayList<CommunicationListener>();
	private boolean mReceiving;

	public static CommunicationManager getInstance() {
		return sInstance;
	}

	public void startReceivingCommunications() {
		mReceiving = true;
	}

	public void stopReceivingCommunications() {
		mReceiving = false;
	}

	public boolean isReceivingCommunications() {
		return mReceiving;
	}

	public void addListener(CommunicationListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(CommunicationListener listener) {
		mListeners.remove(listener);
	}

	/** The listeners added and not removed, oldest first. */
	public List<CommunicationListener> getListeners() {
		return new ArrayList<CommunicationListener>(mListeners);
	}

	/**
	 * Hands the message to each listener, on the caller's thread, while receiving is on; while it
	 * is off the message is dropped, as a beacon's would be.
	 */
	public void deliver(Communication communication) {
		if (!mReceiving)
			return;
		for (CommunicationListener listener : new ArrayList<CommunicationListener>(mListeners))
			listener.onCommunication(communication);
	}
}
