/*
 * A plain stand-in for the maps library's MapView, because the real maps client needs the Play
 * services app on the device, which this host lacks; it records the lifecycle calls the app
 * forwards and holds the GoogleMap that records what the app draws, so a run can read them.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View holding one GoogleMap. It draws the map's polylines and markers on a plain
 * background, scaled to fit the view (no map tiles). The camera is kept across
 * onSaveInstanceState / onCreate.
 */
public class MapView extends View {
	private static final String STATE_LATITUDE = "MapView.latitude";
	private static final String STATE_LONGITUDE = "MapView.longitude";
	private static final String STATE_ZOOM = "MapView.zoom";

	private final GoogleMap mMap = new GoogleMap(this);
	private final GoogleMapOptions mOptions;
	private final ArrayList<String> mLifecycleCalls = new ArrayList<String>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double mMidLatitude;
	private double mMidLongitude;
	private double mLongitudeFactor;
	private double mScale;

	public MapView(Context context) {
		this(context, (GoogleMapOptions) null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOptions = null;
	}

	public MapView(Context context, GoogleMapOptions options) {
		super(context);
		mOptions = options;
	}

	public void onCreate(Bundle savedInstanceState) {
		mLifecycleCalls.add("onCreate");
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
			LatLng target = new LatLng(savedInstanceState.getDouble(STATE_LATITUDE),
					savedInstanceState.getDouble(STATE_LONGITUDE));
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(STATE_ZOOM)));
		}
	}

	public void onResume() {
		mLifecycleCalls.add("onResume");
	}

	public void onPause() {
		mLifecycleCalls.add("onPause");
	}

	public void onDestroy() {
		mLifecycleCalls.add("onDestroy");
	}

	public void onLowMemory() {
		mLifecycleCalls.add("onLowMemory");
	}

	public void onSaveInstanceState(Bundle outState) {
		mLifecycleCalls.add("onSaveInstanceState");
		CameraPosition camera = mMap.getCameraPosition();
		outState.putDouble(STATE_LATITUDE, camera.target.latitude);
		outState.putDouble(STATE_LONGITUDE, camera.target.longitude);
		outState.putFloat(STATE_ZOOM, camera.zoom);
	}

	/** Hands the map to the callback from the main looper, after the caller has returned. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(mMap);
			}
		});
	}

	public GoogleMap getMap() {
		return mMap;
	}

	/** The options this view was made with, or null. */
	public GoogleMapOptions getOptions() {
		return mOptions;
	}

	/** The names of the lifecycle methods called on this view, in order, e.g. "onCreate". */
	public List<String> getLifecycleCalls() {
		return new ArrayList<String>(mLifecycleCalls);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E6DF);
		List<PolylineOptions> lines = mMap.getPolylines();
		List<Marker> markers = mMap.getMarkers();
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		for (PolylineOptions line : lines)
			points.addAll(line.getPoints());
		for (Marker marker : markers)
			points.add(marker.getPosition());
		if (points.isEmpty())
			return;
		fitInView(points);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		for (PolylineOptions line : lines) {
			Path path = new Path();
			for (LatLng point : line.getPoints()) {
				if (path.isEmpty())
					path.moveTo(x(point), y(point));
				else
					path.lineTo(x(point), y(point));
			}
			mPaint.setColor(line.getColor());
			mPaint.setStrokeWidth(line.getWidth());
			canvas.drawPath(path, mPaint);
		}

		float radius = 6 * getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.RED);
		for (Marker marker : markers)
			canvas.drawCircle(x(marker.getPosition()), y(marker.getPosition()), radius, mPaint);
	}

	/** Centres the points' bounds in the view and scales them to fill it, less a margin. */
	private void fitInView(List<LatLng> points) {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng point : points) {
			minLat = Math.min(minLat, point.latitude);
			maxLat = Math.max(maxLat, point.latitude);
			minLng = Math.min(minLng, point.longitude);
			maxLng = Math.max(maxLng, point.longitude);
		}
		mMidLatitude = (minLat + maxLat) / 2;
		mMidLongitude = (minLng + maxLng) / 2;
		mLongitudeFactor = Math.cos(Math.toRadians(mMidLatitude));
		float margin = 16 * getResources().getDisplayMetrics().density;
		double width = Math.max((maxLng - minLng) * mLongitudeFactor, 1e-6);
		double height = Math.max(maxLat - minLat, 1e-6);
		mScale = Math.min((getWidth() - 2 * margin) / width, (getHeight() - 2 * margin) / height);
	}

	private float x(LatLng point) {
		return (float) (getWidth() / 2.0 + (point.longitude - mMidLongitude) * mLongitudeFactor * mScale);
	}

	private float y(LatLng point) {
		return (float) (getHeight() / 2.0 - (point.latitude - mMidLatitude) * mScale);
	}
}
