/*
 * A plain stand-in for the maps library's LatLng, because the real maps client needs the Play
 * services app on the device, which this host lacks; the points the app builds are kept as given,
 * so a run can read what was drawn.
 */
package com.google.android.gms.maps.model;

/**
 * One point on the earth, in degrees.
 */
public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof LatLng))
			return false;
		LatLng point = (LatLng) other;
		return Double.compare(latitude, point.latitude) == 0
				&& Double.compare(longitude, point.longitude) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
