/*
 * A plain stand-in for the maps library's CameraUpdate, because the real maps client needs the Play
 * services app on the device, which this host lacks; GoogleMap applies it to the camera it records,
 * so a run can read where the app pointed the map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A change of the camera, made by CameraUpdateFactory: a new zoom level and, when the target is
 * not null, a new centre.
 */
public final class CameraUpdate {
	private final LatLng mTarget;
	private final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition applyTo(CameraPosition camera) {
		return new CameraPosition(mTarget != null ? mTarget : camera.target, mZoom);
	}
}
