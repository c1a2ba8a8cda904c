/*
 * A plain stand-in for the maps library's PolylineOptions, because the real maps client needs the
 * Play services app on the device, which this host lacks; it records the line the app builds
 * (points, width, colour, geodesic), so a run can read it from GoogleMap.getPolylines().
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through a list of points, drawn with a width in pixels and an ARGB colour.
 */
public final class PolylineOptions {
	private final ArrayList<LatLng> mPoints = new ArrayList<LatLng>();
	private float mWidth = 10;
	private int mColor = Color.BLACK;
	private boolean mGeodesic;

	public PolylineOptions width(float width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		mGeodesic = geodesic;
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points)
			mPoints.add(point);
		return this;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(mPoints);
	}

	public float getWidth() {
		return mWidth;
	}

	public int getColor() {
		return mColor;
	}

	public boolean isGeodesic() {
		return mGeodesic;
	}
}
