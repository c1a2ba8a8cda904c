/*
 * A test screen that fires each marathon API request with one shared parameter map, shows the
 * returned models in a single list, and draws a course route on a map. Each button creates a new
 * task from one of the inner subclasses and passes it callParameters. Each subclass's
 * onPostExecute binds the results to mListView. Most subclasses also write a chosen ID back into
 * callParameters, so requests chain in order: fetching meetings sets "idMeeting", fetching events
 * sets "key", and getGeoTrackIDs copies that key into "eventKey". The map decodes "encodedPath"
 * once, when first set up, and drops a marker at a distance typed into the km field.
 */
package com.obvavia.houstonmarathon._custom.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.asynctasks.GetEventResultsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetEventsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetGeoTrackDataAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetGeoTrackIDsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetMeetingsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetParticipationsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetRacesAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetResultsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetSplitConfigsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetSplitLeadersAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.HoustonAPIAsyncTask;
import com.obvavia.houstonmarathon._custom.models.Event;
import com.obvavia.houstonmarathon._custom.models.GeoTrack;
import com.obvavia.houstonmarathon._custom.models.Leader;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.models.Meeting;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.models.Race;
import com.obvavia.houstonmarathon._custom.models.Result;
import com.obvavia.houstonmarathon._custom.models.SplitConfig;
import com.obvavia.houstonmarathon._custom.models.TrackId;
import com.obvavia.houstonmarathon._custom.util.MapsUtil;
import com.obvavia.houstonmarathon.activities.BaseFragmentActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class MarathonTester extends BaseFragmentActivity {
	
	/**
	 * Every button passes this same map instance, and result handlers and list taps overwrite its
	 * keys in place. A value picked in one list therefore becomes an input to whatever request
	 * runs next, including the leaderboard screen.
	 */
	private HashMap<String, String> callParameters;
	/**
	 * Holds only the most recent marker. Each submit adds a new marker without removing the
	 * earlier ones.
	 */
	Marker mMarker;
	private EditText mEditText;
	

	private Button mSubmitKmButton;
	private MapView mMapView;
	private GoogleMap mGoogleMap;
	/**
	 * Starting camera centre. It is static, so setUpMap replaces it with the route's first point
	 * for every instance of this activity, not just the current one.
	 */
	private static LatLng mHoustonLatLng = new LatLng(29.766583, -95.444921);

	public ListView mListView;
	
	/**
	 * Comma-separated participant IDs used as the participants query value until a participations
	 * fetch replaces them.
	 */
	final String ID_PARTICIPANTS = "99999912E1A2E70000095F32,99999912E1A2E7000009464A,99999912E1A2E7000009A00D,99999912E1A2E70000095A13,99999912E1A2E70000095E43,99999912E1A2E700000948C0,99999912E1A2E70000095E89,99999912E1A2E700000943CE";
	
	/**
	 * Fills in defaults so that any button can run before a list selection has been made. Later
	 * selections overwrite these same keys rather than adding new ones.
	 */
	public MarathonTester()
	{
		super();
		callParameters = new HashMap<String, String>();
		callParameters.put("apiKey", "YOUR_API_KEY");
		callParameters.put("username", "demo-user");		
		callParameters.put("password", "YOUR_PASSWORD");
		callParameters.put("idMeeting", "99999912E1A2E70000000066");
		callParameters.put("key", "MARA");
		callParameters.put("idTrack", "mara");

		// PopulateParticipations replaces this with all fetched IDs joined by commas, and tapping
		// a participation narrows it to that one ID.
		callParameters.put(GetResultsAsyncTask.QUERY_PARAM_PARTICIPANTS, ID_PARTICIPANTS);
		// Route in encoded-polyline form. setUpMap decodes it into points with MapsUtil.decode and
		// reuses the same points for the km marker.
		callParameters.put("encodedPath", "}ostD~m_eQwXxi@yB\\yE~YwDfJmAfKcE|x@iCt~@sBh`@xL?fMxFrIjCxEuAvDmAdXa@fXQt@lnAhWC\\rZdCdVvmCy@gAmuBtOSz@g@n@wBh\\jhArArLfNHRd|AFxz@rAzCEfS_rAx@fIz{BoAw@}ET}FlAeQoEcCc@em@`@gEr@oy@x@D|j@aErAiVdKqOjMgKnMqIrGw@vDuIdA{JpAkU@qOJqPjKcJ`LgIxJgDwPkEqzAnIcWnWiJ`DcLi@wVr@oIfLaNjM_E~BeIfDoXzJq[`@ca@|BeQrDsQh@eNbCuIvEoIp@wHe@w^wFqLAyGbD{J\\cJpLo@oAsHnDcPOiJoJuI{B_XhBsOyA_OdDuPsA}QWmf@dG_MOcUzGqMgCmBfOqZlRs^vDsBtB}@lBsDcGcF");
		callParameters.put("split", "time_01");
		callParameters.put(GetEventResultsAsyncTask.QUERY_PARAM_SEX, "M");
		callParameters.put(GetEventResultsAsyncTask.QUERY_PARAM_NATIONALITY, "MEX");
		callParameters.put("pageStart", "0");
		callParameters.put("pageMaxCount", "100");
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.async_tester);
		// Registers credentials from settings with HoustonAPIAsyncTask before any button can start
		// a task.
		HoustonAPIAsyncTask.setApiCredentials(this, getSettings());
		// getSkinPath() is used as a format pattern whose placeholder takes the image file name.
		Drawable rootBackground = new BitmapDrawable(getResources(), String.format(getSkinPath(), "back_detail.png"));
		findViewById(R.id.layout_root).setBackgroundDrawable(rootBackground);

		mListView = (ListView) findViewById(R.id.list_view);
		
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getMeetings();
			}
		});
		
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getRaces();
			}
		});
		
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getParticipations();
			}
		});
		
		findViewById(R.id.get_events_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getEvents();
			}
		});
		
		findViewById(R.id.get_result_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getResults();
			}
		});
		
		findViewById(R.id.get_event_result_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getEventResults();
			}
		});
		
		findViewById(R.id.get_geotrack_ids_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getGeoTrackIDs();
			}
		});
		
		findViewById(R.id.get_geotrack_data_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getGeoTrackData();
			}
		});
		
		findViewById(R.id.get_split_configs_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getSplitConfigs();
			}
		});
		
		findViewById(R.id.get_split_leaders_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getSplitLeaders();
			}
		});
		
		findViewById(R.id.get_leaderboard).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The whole callParameters map goes to LeaderboardActivity as an extra, so the
				// leaderboard sees every ID and split selected up to this click.
				Intent i = new Intent();
				i.setClass(getApplicationContext(), LeaderboardActivity.class);
				i.putExtra(LeaderboardActivity.INTENT_PARAMS, callParameters);
				MarathonTester.this.startActivity(i);
				
			}
		});
		
		mEditText = (EditText) findViewById(R.id.km_edit_text);
		mSubmitKmButton = (Button) findViewById(R.id.km_button);
		
		mMapView = (MapView) findViewById(R.id.mapview);
		// MapView needs the activity's lifecycle calls forwarded to it. It gets the saved state
		// here, before getMap() is called in setUpMapIfNeeded.
		mMapView.onCreate(savedInstanceState);
		mMapView.setClickable(true);

		setUpMapIfNeeded();
	}
	
	/***** MAPING **********/
	
	/**
	 * Sets up the initial map if it needs to be set up
	 */
	private void setUpMapIfNeeded() {
		// getMap() can return null while the map is not ready. onResume calls this method again,
		// and the null check on mGoogleMap keeps setUpMap from running more than once.
		if (mGoogleMap == null) {
			mGoogleMap = ((MapView) findViewById(R.id.mapview)).getMap();
			if (mGoogleMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Sets up the google map
	 */
	private void setUpMap() {
		// Be sure to initialize the mapping components
		MapsInitializer.initialize(this);

		// Add the route as polyline to the google map
		final ArrayList<LatLng> latLngs = MapsUtil.decode(callParameters.get("encodedPath"));
		// 5-pixel blue line drawn along great-circle segments between the decoded points.
		final PolylineOptions polylineOptions = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
		polylineOptions.addAll(latLngs);
		// Use the first point of the route as the map center
		if (latLngs.size() > 0) {
			mHoustonLatLng = latLngs.get(0);
		}
		// Move the camera instantly to the route start with a zoom of 2.
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mHoustonLatLng, 2));

		// Zoom in, animating the camera.
		mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);

		// The polyline is drawn only here. A later "encodedPath" from geo track data does not
		// redraw it unless the map is set up again.
		mGoogleMap.addPolyline(polylineOptions);

		// The listener is attached only once the map exists, so the km button does nothing before
		// then.
		mSubmitKmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				// Input that does not parse keeps 0.0 and leaves the text in the field. For
				// example, typing "abc" adds a marker titled "0.0" at distance 0 along the route,
				// while "5" clears the field and adds a marker titled "5.0".
				double kmMarker = 0.0;
				try {
					kmMarker = Double.parseDouble(mEditText.getText().toString());
					mEditText.setText("");
				} catch (final NumberFormatException e) {
					e.printStackTrace();
				}
				// Uses latLngs as captured at setup, not the current value of "encodedPath".
				final LatLng kmLocation = MapsUtil.getPosition(latLngs, kmMarker);
				final MarkerOptions markerOptions = new MarkerOptions().position(kmLocation).title(String.valueOf(kmMarker));
				mMarker = mGoogleMap.addMarker(markerOptions);

			}
		});

	}

	public void getMeetings() {
		PopulateMeetings getMeetingsTask = new PopulateMeetings();
		getMeetingsTask.execute(this.callParameters);
	}
	
	public void getRaces() {
		PopulateRaces gerRaceTask = new PopulateRaces();
		gerRaceTask.execute(this.callParameters);
	}
	
	public void getEvents() {
		PopulateEvents getEventsAsyncTask = new PopulateEvents();
		getEventsAsyncTask.execute(this.callParameters);
	}
	
	public void getParticipations() {
		PopulateParticipations getParticipationsAsyncTask = new PopulateParticipations();
		getParticipationsAsyncTask.execute(this.callParameters);
	}
	
	public void getResults() {
		PopulateResults getResultsAsyncTask = new PopulateResults();
		getResultsAsyncTask.execute(this.callParameters);
	}
	
	public void getEventResults() {
		PopulateEventResultsTask populateEventResultsTask = new PopulateEventResultsTask();
		populateEventResultsTask.execute(this.callParameters);
	}
	
	public void getGeoTrackIDs() {
		// GetGeoTrackIDsAsyncTask reads the event key under "eventKey".
		callParameters.put("eventKey", callParameters.get("key"));
		PopulateGeoTrackIDs geoTrackIDs = new PopulateGeoTrackIDs();
		geoTrackIDs.execute(this.callParameters);
	}
	
	public void getGeoTrackData() {
		PopulateGeoTrackData populateGeoTrackData = new PopulateGeoTrackData();
		populateGeoTrackData.execute(this.callParameters);
	}
	
	public void getSplitConfigs() {
		PopulateSplitConfigsTask populateSplitConfigsTask = new PopulateSplitConfigsTask();
		populateSplitConfigsTask.execute(this.callParameters);
	}
	
	public void getSplitLeaders() {
		PopulateSplitLeadersTask populateSplitLeadersTask = new PopulateSplitLeadersTask();
		populateSplitLeadersTask.execute(this.callParameters);
	}
	
	/**
	 * Shows split leaders for display only. Clearing the item listener stops taps from running a
	 * handler left over from an earlier list.
	 */
	private class PopulateSplitLeadersTask extends GetSplitLeadersAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> leaders) {
			super.onPostExecute(leaders);
			// On null or empty results the list keeps its previous adapter and click listener; the
			// same holds in every subclass below.
			if (leaders != null && leaders.size() > 0) {
				
				// The wildcard list is cast unchecked to the concrete model type. ArrayAdapter
				// with simple_list_item_1 shows each item's toString().
				ArrayAdapter<Leader> customAdapter = new ArrayAdapter<Leader>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<Leader>)leaders);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(null);
			}
		}

	}
	
	/**
	 * Shows split configs. Tapping one stores its "key" under "split" for later requests, such as
	 * split leaders or the leaderboard.
	 */
	private class PopulateSplitConfigsTask extends GetSplitConfigsAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> splitConfigs) {
			super.onPostExecute(splitConfigs);
			if (splitConfigs != null && splitConfigs.size() > 0) {
				
				ArrayAdapter<SplitConfig> customAdapter = new ArrayAdapter<SplitConfig>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<SplitConfig>)splitConfigs);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						callParameters.put("split", splitConfigs.get(position).values.get("key"));
						
					}
				});
			}
		}

	}
	
	
	/**
	 * Shows geo tracks. The first track's encodedPath becomes the default at once, and a tap
	 * replaces it with the tapped track's path.
	 */
	private class PopulateGeoTrackData extends GetGeoTrackDataAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> geoTracks) {
			super.onPostExecute(geoTracks);
			if (geoTracks != null && geoTracks.size() > 0) {
				
				callParameters.put("encodedPath", geoTracks.get(0).values.get("encodedPath"));
				
				ArrayAdapter<GeoTrack> customAdapter = new ArrayAdapter<GeoTrack>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<GeoTrack>)geoTracks);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						callParameters.put("encodedPath", geoTracks.get(position).values.get("encodedPath"));
						
					}
				});
			}
		}

	}
	
	/**
	 * Shows track IDs. The first "idTrack" is stored right away and a tap overrides it, so
	 * getGeoTrackData always has a track from the latest fetch.
	 */
	private class PopulateGeoTrackIDs extends GetGeoTrackIDsAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> ids) {
			super.onPostExecute(ids);
			if (ids != null && ids.size() > 0) {
				
				callParameters.put("idTrack", ids.get(0).values.get("idTrack"));
				
				ArrayAdapter<TrackId> customAdapter = new ArrayAdapter<TrackId>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<TrackId>)ids);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						callParameters.put("idTrack", ids.get(position).values.get("idTrack"));
					}
				});
			}
		}

	}

	/**
	 * Shows event results, requested with the sex and nationality filters put into the map in the
	 * constructor. The list is display only.
	 */
	private class PopulateEventResultsTask extends GetEventResultsAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> events) {
			super.onPostExecute(events);
			if (events != null && events.size() > 0) {
				
				ArrayAdapter<Result> customAdapter = new ArrayAdapter<Result>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<Result>)events);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(null);
			}
		}
		
	}
	
	/**
	 * Shows results for the participants currently stored in the map. The list is display only.
	 */
	private class PopulateResults extends GetResultsAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> events) {
			super.onPostExecute(events);
			if (events != null && events.size() > 0) {
				
				ArrayAdapter<Result> customAdapter = new ArrayAdapter<Result>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<Result>)events);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(null);
			}
		}
		
	}
	
	/**
	 * Shows events. The first event's "key" is stored immediately, and a tap switches to the
	 * tapped event's key, which getGeoTrackIDs then uses.
	 */
	private class PopulateEvents extends GetEventsAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> events) {
			super.onPostExecute(events);
			if (events != null && events.size() > 0) {
				
				callParameters.put("key", events.get(0).values.get("key"));

				ArrayAdapter<Event> customAdapter = new ArrayAdapter<Event>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<Event>)events);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						callParameters.put("key", events.get(position).values.get("key"));
					}
				});
			}
		}

	}
	
	/**
	 * Shows participations. It stores all their IDs for the next results request, while a tap
	 * narrows that value to one participant and opens its detail screen.
	 */
	private class PopulateParticipations extends GetParticipationsAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> participations) {
			super.onPostExecute(participations);
			if (participations != null && participations.size() > 0) {
				ArrayAdapter<Participation> customAdapter = new ArrayAdapter<Participation>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<Participation>)participations);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Runs on tap, after the join below has already stored every ID, so this
						// narrows the participants value back to the tapped one.
						callParameters.put(GetResultsAsyncTask.QUERY_PARAM_PARTICIPANTS, participations.get(position).values.get("idParticipant"));
						
						Intent intent = new Intent(); 
						intent.setClass(MarathonTester.this.getApplicationContext(), ParticipationDetailActivity.class);
						// The tapped model itself is the extra, keyed by
						// ParticipationDetailActivity.EXTRA_DATA_MODEL.
						intent.putExtra(ParticipationDetailActivity.EXTRA_DATA_MODEL, participations.get(position));
			        	MarathonTester.this.startActivity(intent);
					}
				});
				
				// Joins IDs with a comma between them and none at the end. For example, IDs A, B
				// and C give "A,B,C", and a single ID gives just that ID.
				StringBuilder participants = new StringBuilder();
				for (int i = 0; i < participations.size(); i++) {
					participants.append(participations.get(i).values.get("idParticipant"));
					if (i != participations.size()-1) {
						participants.append(",");
					}
				}
				
				callParameters.put(GetResultsAsyncTask.QUERY_PARAM_PARTICIPANTS, participants.toString());
			}
		}
		
	}
	
	/**
	 * Shows races for display only, with any earlier tap handler cleared.
	 */
	private class PopulateRaces extends GetRacesAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> races) {
			super.onPostExecute(races);
			if (races != null && races.size() > 0) {
				ArrayAdapter<Race> customAdapter = new ArrayAdapter<Race>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<Race>)races);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(null);
			}
		}
		
	}

	/**
	 * Shows meetings. The first "idMeeting" is stored immediately and a tap replaces it, so later
	 * requests target the chosen meeting.
	 */
	private class PopulateMeetings extends GetMeetingsAsyncTask {

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> meetings) {
			super.onPostExecute(meetings);
			if (meetings != null && meetings.size() > 0) {
				callParameters.put("idMeeting", meetings.get(0).values.get("idMeeting"));
				
				ArrayAdapter<Meeting> customAdapter = new ArrayAdapter<Meeting>(MarathonTester.this.getApplicationContext(), android.R.layout.simple_list_item_1, (ArrayList<Meeting>)meetings);
				MarathonTester.this.mListView.setAdapter(customAdapter);
				MarathonTester.this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						callParameters.put("idMeeting", meetings.get(position).values.get("idMeeting"));
					}
				});
			}
		}
		
	}
	
	// mapping
	@Override
	public void onResume() {
		super.onResume();
		// After MapView resumes, map setup is retried in case getMap() returned null during
		// onCreate.
		mMapView.onResume();
		setUpMapIfNeeded();

	}

	@Override
	public void onPause() {
		// MapView is paused before the activity's own pause, and destroyed before super.onDestroy
		// below.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView writes its state into the same bundle it reads back in onCreate.
		mMapView.onSaveInstanceState(outState);
	}


}
