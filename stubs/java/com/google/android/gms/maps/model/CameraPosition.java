/*
 * A plain stand-in for the maps library's CameraPosition, because the real maps client needs the
 * Play services app on the device, which this host lacks; it holds where the app last pointed the
 * camera, so a run can read it (GoogleMap.getCameraPosition()).
 */
package com.google.android.gms.maps.model;

/**
 * The camera of a map: the point at its centre and its zoom level.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "camera: " + target + " zoom " + zoom;
	}
}
