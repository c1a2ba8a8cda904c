/*
 * A plain stand-in for the maps library's Marker, because the real maps client needs the Play
 * services app on the device, which this host lacks; it records a marker the app put on a map and
 * whether the app removed it, so a run can read GoogleMap.getMarkers().
 */
package com.google.android.gms.maps.model;

import android.view.View;

/**
 * A marker on a map, made by GoogleMap.addMarker. remove() takes it off the map and redraws the
 * map's view.
 */
public final class Marker {
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private final View mMapView;
	private boolean mRemoved;

	public Marker(MarkerOptions options, View mapView) {
		mPosition = options.getPosition();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
		mMapView = mapView;
	}

	public void remove() {
		mRemoved = true;
		mMapView.invalidate();
	}

	public boolean isRemoved() {
		return mRemoved;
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

	@Override
	public String toString() {
		return "marker " + mPosition + " \"" + mTitle + "\" \"" + mSnippet + "\"";
	}
}
