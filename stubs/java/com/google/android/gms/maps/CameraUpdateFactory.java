/*
 * A plain stand-in for the maps library's CameraUpdateFactory, because the real maps client needs
 * the Play services app on the device, which this host lacks; the updates it makes are applied to
 * the camera GoogleMap records, so a run can read it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	/** Centres the camera on the point at the zoom level. */
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}

	/** Changes the zoom level and keeps the centre. */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
