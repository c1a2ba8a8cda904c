/*
 * A plain stand-in for the beacon library's Communication, because the real beacon SDK needs a
 * device service and beacon hardware, which this host lacks; a run builds one and delivers it with
 * CommunicationManager.deliver, as a beacon would.
 */
package com.gimbal.android;

/**
 * A beacon message: the text to show and the URL it leads to.
 */
public final class Communication {
	private final String mDescription;
	private final String mURL;

	public Communication(String description, String url) {
		mDescription = description;
		mURL = url;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getURL() {
		return mURL;
	}

	@Override
	public String toString() {
		return "communication \"" + mDescription + "\" " + mURL;
	}
}
