/*
 * A plain stand-in for the beacon library's PlaceManager, because the real beacon SDK needs a
 * device service and beacon hardware, which this host lacks; it records whether the app has place
 * monitoring on, so a run can read it.
 */
package com.gimbal.android;

public final class PlaceManager {
	private static final PlaceManager sInstance = new PlaceManager();

	private boolean mMonitoring;

	public static PlaceManager getInstance() {
		return sInstance;
	}

	public void startMonitoring() {
		mMonitoring = true;
	}

	public void stopMonitoring() {
		mMonitoring = false;
	}

	public boolean isMonitoring() {
		return mMonitoring;
	}
}
