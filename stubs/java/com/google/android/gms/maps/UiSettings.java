/*
 * A plain stand-in for the maps library's UiSettings, because the real maps client needs the Play
 * services app on the device, which this host lacks; it records the settings the app makes, so a
 * run can read them.
 */
package com.google.android.gms.maps;

/**
 * The user-interface settings of one map; everything is on until the app turns it off.
 */
public final class UiSettings {
	private boolean mAllGesturesEnabled = true;
	private boolean mZoomControlsEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		mAllGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public boolean isAllGesturesEnabled() {
		return mAllGesturesEnabled;
	}

	public boolean isZoomControlsEnabled() {
		return mZoomControlsEnabled;
	}
}
