/*
 * A plain stand-in for the maps library's MarkerOptions, because the real maps client needs the
 * Play services app on the device, which this host lacks; it records the marker the app builds
 * (position, title, snippet), so a run can read it from the Marker that GoogleMap.addMarker returns.
 */
package com.google.android.gms.maps.model;

/**
 * Where a marker goes and the texts it carries.
 */
public final class MarkerOptions {
	private LatLng mPosition;
	private String mTitle;
	private String mSnippet;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
