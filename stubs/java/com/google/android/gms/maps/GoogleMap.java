/*
 * A plain stand-in for the maps library's GoogleMap, because the real maps client needs the Play
 * services app on the device, which this host lacks; it records what the app draws (polylines,
 * markers), the camera and the click listener, so a run can read them with the getters below.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView. Every change redraws that view. The camera moves at once, also when
 * animated.
 */
public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	private final View mView;
	private final ArrayList<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
	private final ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 0);
	private OnMapClickListener mOnMapClickListener;

	GoogleMap(View view) {
		mView = view;
	}

	public void addPolyline(PolylineOptions options) {
		mPolylines.add(options);
		mView.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mView);
		mMarkers.add(marker);
		mView.invalidate();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.applyTo(mCamera);
	}

	/** Moves the camera at once and then tells the callback, if any, that it has finished. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public OnMapClickListener getOnMapClickListener() {
		return mOnMapClickListener;
	}

	public List<PolylineOptions> getPolylines() {
		return new ArrayList<PolylineOptions>(mPolylines);
	}

	/** The markers still on the map, oldest first. */
	public List<Marker> getMarkers() {
		ArrayList<Marker> markers = new ArrayList<Marker>();
		for (Marker marker : mMarkers)
			if (!marker.isRemoved())
				markers.add(marker);
		return markers;
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}
}
