/*
 * Draws the course on a Google map with a marker for one participant, and refreshes the marker on
 * a timer. onCreate builds the MapView and reads the encoded track, the km position and the
 * Participation from the intent. When the map is ready, plotTrack decodes and draws the track and
 * centres the camera, and plotPosition then places the marker. onResume starts a Handler loop that
 * launches GetRunnerPositionTask every mInterval milliseconds; each result updates the
 * participant's values and distance and replots. onPause stops the loop and cancels any running
 * task, and the MapView lifecycle calls are forwarded to it.
 */
package com.obvavia.houstonmarathon._custom.activities;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.asynctasks.GetParticipationPositionAsyncTask;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.models.Result;
import com.obvavia.houstonmarathon._custom.util.MapsUtil;
import com.obvavia.houstonmarathon.activities.BaseFragmentActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class GoogleMapActivity extends BaseFragmentActivity {
    public static final String INTENT_POSITION = "com.obvavia.houstonmarathon.GoogleMapActivity.km";
    public static final String INTENT_PARTICIPANT = "com.obvavia.houstonmarathon.googleMapActivity.participant";
    private static final String LOG_TAG = GoogleMapActivity.class
            .getSimpleName();

    public static final String INTENT_GEO_TRACK = "com.obvavia.houstonmarathon.googleMapActivity.encodedTrack";
    private LinearLayout mLayoutRoot;
    private MapView mMapView;
    private GoogleMap mGoogleMap;
    private Participation mParticipant;
    private String mStartNo = "";
    private String mFirstName = "";
    private String mLastName = "";
    private String mNationality = "";
    /**
     * Distance along the track in km, used to place the marker and shown rounded in its snippet.
     */
    private double kmPosition;
    private String encodedGeotrack;
    private LatLng mHoustonLatLng;

    private String mEstimatedFinish = "";
    /**
     * Polling period in milliseconds; the default is 15 seconds.
     */
    private int mInterval = 15000;

    private ArrayList<LatLng> latLngs;
    private GetRunnerPositionTask mGetRunnerPositionTask;

    private Marker mMarker;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_map_activity);
        mLayoutRoot = (LinearLayout) findViewById(R.id.google_map_activity_root);
        // Set background
        getSupportActionBar()
                .setBackgroundDrawable(
                        new BitmapDrawable(getResources(), String.format(
                                getSkinPath(), "back_title.png")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // Without extras the activity finishes and no MapView is created, which is why onDestroy
        // checks it for null.
        if (extras != null) {
            // The map loads asynchronously. plotTrack and plotPosition read the fields set below
            // once onMapReady fires.
            initializeMap(savedInstanceState);
            // Any failure here, such as a missing participant extra causing a
            // NullPointerException, is logged, and the activity keeps its default field values.
            try {
                encodedGeotrack = getIntent().getExtras().getString(
                        INTENT_GEO_TRACK);
                kmPosition = extras.getDouble(INTENT_POSITION);
                mParticipant = (Participation) getIntent().getParcelableExtra(
                        INTENT_PARTICIPANT);
                mStartNo = mParticipant.values.get("startNo");
                mFirstName = mParticipant.values.get("firstname");
                mLastName = mParticipant.values.get("lastname");
                mNationality = mParticipant.values.get("nationality");
                mEstimatedFinish = mParticipant.values.get("estimatedFinishTime");
                int mapRunnerUpdateInterval = getSettings().getInt("MAP_RUNNER_UPDATE_INTERVAL", -1);

                // Setting is in seconds; -1 means keep the default interval
                if (mapRunnerUpdateInterval != -1) {
                    // The setting is in seconds: a value of 30 gives a 30000 ms interval.
                    mInterval = mapRunnerUpdateInterval * 1000;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
                e.printStackTrace();
            }
        } else
            finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // A null handler means the loop is not running. A new handler is made and the getter runs
        // once at once, then reschedules itself.
        if (mHandler == null) {
            mHandler = new Handler();
            startRepeatingTask();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Pending runs are removed before the handler is cleared, so the next onResume starts a
        // single new loop.
        if (mHandler != null) {
            stopRepeatingTask();
            mHandler = null;
        }

        // cancel(true) may interrupt a request in flight, so no result arrives while the activity
        // is paused.
        if (mGetRunnerPositionTask != null
                && mGetRunnerPositionTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetRunnerPositionTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No map view is made when onCreate finishes for want of extras.
        if (mMapView != null)
            mMapView.onDestroy();
    }

    @Override
    protected boolean containsActionBar() {
        return false;
    }

    @Override
    protected boolean showMySchedButtonInActionBar() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Logo clicked
                finish();
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void initializeMap(Bundle savedInstanceState) {

        // Initialised before the MapView is created so that map classes can be used.
        MapsInitializer.initialize(this);

        mMapView = new MapView(this);
        mMapView.onCreate(savedInstanceState);

        mMapView.setClickable(true);
        mMapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                // The track goes first because plotPosition places the marker on the latLngs that
                // plotTrack decodes.
                plotTrack();
                plotPosition();
            }
        });

        mLayoutRoot.addView(mMapView);
    }

    private void plotTrack() {
        latLngs = MapsUtil.decode(encodedGeotrack);
        PolylineOptions rectOptions = new PolylineOptions().width(5)
                .color(Color.BLUE).geodesic(true);
        rectOptions.addAll(latLngs);
        // Centres on the point one sixth of the way through the decoded list: with 600 points that
        // is index 100. An empty track leaves the centre null.
        if (latLngs.size() > 0)
            mHoustonLatLng = latLngs.get(latLngs.size() / 6);
        mGoogleMap.addPolyline(rectOptions);
        updateMap();

    }

    private void updateMap() {
        float startZoom = 11;
        // Zooms to level 11 over a 1000 ms animation.
        mGoogleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(mHoustonLatLng, startZoom),
                1000, null);
    }

    private void plotPosition() {
        String status = mParticipant.values.get("status");
        // Only status "A" gets a marker. For any other status, no marker is placed and any earlier
        // marker is left as it is.
        if (status != null && status.equals("A")) {
            try {
                // Any error while placing the marker is logged and the marker is skipped.
                LatLng position = MapsUtil.getPosition(latLngs, kmPosition);
                MarkerOptions mOptions = new MarkerOptions()
                        .position(position)
                        .title(String.format("%s %s, %s (%s)", mStartNo,
                                mLastName, mFirstName, mNationality))
                        .snippet(String.format("%.0f km, Pred. Finish: %s",
                                kmPosition, mEstimatedFinish));

                // The old marker is removed first, so only one marker is shown at a time.
                if (mMarker != null)
                    mMarker.remove();
                mMarker = mGoogleMap.addMarker(mOptions);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    private void getParticipantPosition() {
        // An unfinished earlier request is cancelled, so at most one position request is in
        // flight.
        if (mGetRunnerPositionTask != null
                && mGetRunnerPositionTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetRunnerPositionTask.cancel(true);
        }
        mGetRunnerPositionTask = new GetRunnerPositionTask();
        mGetRunnerPositionTask.execute(mParticipant.values);
    }

    /**
     * The finally block reschedules the getter even when starting a request throws, so polling
     * continues until stopRepeatingTask removes it.
     */
    Runnable mParticipantPositionGetter = new Runnable() {
        @Override
        public void run() {
            try {
                getParticipantPosition();
            } finally {
                mHandler.postDelayed(mParticipantPositionGetter, mInterval);
            }
        }
    };

    private void startRepeatingTask() {
        mParticipantPositionGetter.run();
    }

    private void stopRepeatingTask() {
        mHandler.removeCallbacks(mParticipantPositionGetter);
    }

    /**
     * Merges the first returned model into the participant's values, overwriting matching keys. It
     * refreshes the cached label fields, takes estimatedKm as the new distance when present, and
     * replots.
     */
    private class GetRunnerPositionTask extends GetParticipationPositionAsyncTask {
        @Override
        protected void onPostExecute(
                ArrayList<? extends MarathonDataModel> models) {
            super.onPostExecute(models);
            if (models != null) {
                if (models.size() > 0) {
                    Result result = (Result) models.get(0);
                    mParticipant.values.putAll(result.values);
                    mStartNo = mParticipant.values.get("startNo");
                    mFirstName = mParticipant.values.get("firstname");
                    mLastName = mParticipant.values.get("lastname");
                    mNationality = mParticipant.values.get("nationality");
                    mEstimatedFinish = mParticipant.values.get("estimatedFinishTime");
                    if(mParticipant.values.containsKey("estimatedKm")){
                        kmPosition = Double.parseDouble(mParticipant.values.get("estimatedKm"));
                    }
                    plotPosition();
                }
            }
        }
    }
}
