/*
 * A plain stand-in for the maps library's OnMapReadyCallback, because the real maps client needs
 * the Play services app on the device, which this host lacks; MapView.getMapAsync hands the map to
 * it on the main looper.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
