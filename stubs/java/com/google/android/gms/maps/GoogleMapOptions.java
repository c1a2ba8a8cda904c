/*
 * A plain stand-in for the maps library's GoogleMapOptions, because the real maps client needs the
 * Play services app on the device, which this host lacks; it records each option the app sets, so
 * a run can read them from MapView.getOptions().
 */
package com.google.android.gms.maps;

import java.util.LinkedHashMap;

/**
 * Options for a MapView made in code. Each option is recorded under the name of the method that
 * set it, e.g. getOption("liteMode").
 */
public final class GoogleMapOptions {
	private final LinkedHashMap<String, Boolean> mOptions = new LinkedHashMap<String, Boolean>();

	public GoogleMapOptions liteMode(boolean enabled) {
		return set("liteMode", enabled);
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		return set("compassEnabled", enabled);
	}

	public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
		return set("mapToolbarEnabled", enabled);
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		return set("tiltGesturesEnabled", enabled);
	}

	public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
		return set("scrollGesturesEnabled", enabled);
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		return set("rotateGesturesEnabled", enabled);
	}

	public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
		return set("zoomControlsEnabled", enabled);
	}

	public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
		return set("zoomGesturesEnabled", enabled);
	}

	/** The value the app gave the option, or null when it did not set it. */
	public Boolean getOption(String name) {
		return mOptions.get(name);
	}

	private GoogleMapOptions set(String name, boolean enabled) {
		mOptions.put(name, enabled);
		return this;
	}
}
