/*
 * Shows the detail screen for one race participant read from the launching intent: a title, a
 * follow toggle, an info list and a small static map. Once the map is ready it also adds rank,
 * time and split lists and fills them from background requests. The track-id request leads to a
 * geotrack request, and the geotrack and splits results each check a flag set by the other, so the
 * runner's marker is placed by whichever arrives second. The model's values map serves as the
 * parameter map for every request and also takes in the values from each splits result. onPause
 * cancels unfinished requests and onResume restarts the ones it cancelled.
 */
package com.obvavia.houstonmarathon._custom.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.Constants;
import com.obvavia.houstonmarathon._custom.activities.GoogleMapActivity;
import com.obvavia.houstonmarathon._custom.activities.ParticipationDetailActivity;
import com.obvavia.houstonmarathon._custom.asynctasks.GetAgeGroupsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetGeoTrackDataAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetGeoTrackIDsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetParticipationSplitsAsyncTask;
import com.obvavia.houstonmarathon._custom.models.AgeGroup;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.models.Result;
import com.obvavia.houstonmarathon._custom.models.Split;
import com.obvavia.houstonmarathon._custom.util.MapsUtil;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon._custom.views.CTRefreshPullDown;
import com.obvavia.houstonmarathon._custom.views.MarathonDataList;
import com.obvavia.houstonmarathon._custom.views.MarathonDataListCell;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentIcon;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentText;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerClear;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerHorizontal;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerScrollView;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerStyled;
import com.obvavia.houstonmarathon.fragments.BaseFragment;
import com.obvavia.houstonmarathon.util.SeedUtils;
import com.obvavia.houstonmarathon.util.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on BaseFragment to hold the layout id and root view; the root must be a RelativeLayout
 * because onCreateView and onActivityCreated cast it to one.
 */
public class ParticipationDetailFragment extends BaseFragment
{
	// Constants
	public static final String LOG_TAG = "ParticipationDetailFrag";
	private static final String FOLLOW_RUNNER_TEXT = "Follow this runner";
	private static final String UNFOLLOW_RUNNER_TEXT = "Unfollow this runner";
	/**
	 * Placeholder text for a cell's value row while no value is known, or when pace cannot be
	 * computed.
	 */
	private static final String NULL_STRING = "----";
	private static final String IMAGE_BUTTON_LIST_FAVORITES_OFF = "button_list_favorites_off.png";
	private static final String IMAGE_BUTTON_LIST_FAVORITES_ON = "button_list_favorites_on.png";
	/**
	 * Converts a kilometre distance to miles, for example 42 km times this is about 26.10 mi.
	 */
	private static double MILES_PER_KM = 0.621371;

	/**
	 * Runner record from the launching intent. Its values map is passed to every request and
	 * receives the keys merged in from each splits result, so later reads see the newest values.
	 */
	private Participation mDataModel;
	private CTContainerBase baseViewContainer;
	/**
	 * The rank, time and pace cells are created in onMapReady, so they exist only after the map is
	 * ready; ageGroupCell is created earlier, in addRunnerInfoList.
	 */
	private MarathonDataListCell rankByAge;
	private MarathonDataListCell rankByGenderCell;
	private MarathonDataListCell ageGroupCell;
	private MarathonDataListCell startTimeCell;
	private MarathonDataListCell projectedFinishCell;
	private MarathonDataListCell paceCell;

	private MarathonDataListCell overallRankCell;
	private MarathonDataList splitTimesList;
	private MarathonDataList runnerRanksList;
	private MarathonDataList runnerTimelist;
	/**
	 * Time and km of the last split not marked estimated in the latest splits list. updatePaceCell
	 * divides the time by 60 to get minutes and uses both values when no final result exists.
	 */
	private String highestRealSplitTime;
	private String highestRealSplitDistance;

	/**
	 * Current background requests, kept so onPause can cancel unfinished ones and onResume can
	 * restart those it cancelled.
	 */
	private GetTrackIdTask mGetTrackIdTask;
	private GetGeotrackTask mGetGeotrackTask;
	private GetAgeGroupsTask mGetAgeGroupsTask;
	private GetRunnerSplitsTask mGetRunnerSplitsTask;
	private CTRefreshPullDown pullDown;
	private CTContainerScrollView mScrollView;
	private CTContainerClear mMapContainer;

	// Map-related
	private static LatLng mHoustonLatLng = new LatLng(29.742804, -95.402276);
	/**
	 * Lite-mode map view. The fragment forwards its own lifecycle calls to it: create, resume,
	 * pause, destroy, low memory and save state.
	 */
	private MapView mMapView;
	private GoogleMap mGoogleMap;
	/**
	 * Estimated distance along the track in km for the marker. It stays at 0 (the track start)
	 * until a model with estimatedKm is plotted, and it is passed to the full map only after a
	 * marker has been placed.
	 */
	double kmPosition = 0;
	float mZoomLevel = 11f;
	/**
	 * Decoded track points, filled by plotTrack and read by plotPosition, which is why placing the
	 * marker waits for geoTrackHasDecoded.
	 */
	private ArrayList<LatLng> latLngs;
	private String trackId;
	private String encodedGeotrack;
	private Marker mMarker;
	/**
	 * This flag and geoTrackHasDecoded let whichever of the two results comes second place the
	 * marker. positionPlotted stops a second placement for the same splits load, and each new
	 * splits request clears it.
	 */
	private boolean splitsHasReturned = false;
	private boolean geoTrackHasDecoded = false;
	private boolean positionPlotted;
	/**
	 * Whether the runner is in the followed list. It is read back from Utils after every toggle.
	 */
	boolean mIsFollowed;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be set before onCreateView, which inflates getLayoutID().
		setLayoutID(R.layout.participation_detail_fragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated without attaching, because the framework attaches the returned view. It is
		// stored as the root so later steps can add the pull-down and the scroll view to it.
		RelativeLayout root = (RelativeLayout) inflater.inflate(getLayoutID(), container, false);
		setRootView(root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Requires the launching intent to carry a Participation parcelable under
		// EXTRA_DATA_MODEL.
		mDataModel = getActivity().getIntent().getExtras().getParcelable(ParticipationDetailActivity.EXTRA_DATA_MODEL);
		mScrollView = new CTContainerScrollView(getActivity());
		mScrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// The base container is the scroll view's only child, and each add method appends to it,
		// so the call order below is the order on screen.
		baseViewContainer = new CTContainerBase(getActivity(), mScrollView);
		mScrollView.addView(baseViewContainer);

		// Builds the title, follow cell and info list, then the map. The ranks, times and splits
		// lists are appended below the map later, in onMapReady.
		addPullDown();
		addTitle();
		addFollowCell();
		addRunnerInfoList();
		// The saved state is passed so the MapView can restore itself.
		initializeMap(savedInstanceState);

		((RelativeLayout) getRootView()).addView(mScrollView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mMapView.onResume();
		// Requests cancelled in onPause start again.
		if (mGetRunnerSplitsTask != null && mGetRunnerSplitsTask.isCancelled())
			getSplitsData();
		// A track-id or geotrack task that finished normally is not repeated. A restarted geotrack
		// request reuses the trackId already stored.
		if (mGetTrackIdTask != null && mGetTrackIdTask.isCancelled())
			getTrackIds();
		if (mGetGeotrackTask != null && mGetGeotrackTask.isCancelled())
			getGeoTrack();
		// The age-group task exists only if the age-group name was empty when the info list was
		// built.
		if (mGetAgeGroupsTask != null && mGetAgeGroupsTask.isCancelled())
			getAgeGroups();
	}

	@Override
	public void onPause()
	{
		// The map is paused before the fragment, then any unfinished request is cancelled so no
		// result arrives after the fragment has paused. onResume sends them again.
		mMapView.onPause();
		super.onPause();
		if (mGetRunnerSplitsTask != null && mGetRunnerSplitsTask.getStatus() != AsyncTask.Status.FINISHED)
			mGetRunnerSplitsTask.cancel(true);
		if (mGetTrackIdTask != null && mGetTrackIdTask.getStatus() != AsyncTask.Status.FINISHED)
			mGetTrackIdTask.cancel(true);
		if (mGetGeotrackTask != null && mGetGeotrackTask.getStatus() != AsyncTask.Status.FINISHED)
			mGetGeotrackTask.cancel(true);
		if (mGetAgeGroupsTask != null && mGetAgeGroupsTask.getStatus() != AsyncTask.Status.FINISHED)
			mGetAgeGroupsTask.cancel(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Adds the pull-to-refresh control, which reloads the runner's splits
	 */
	private void addPullDown()
	{
		// Added to the root layout before the scroll view, beside the scrolled content rather than
		// inside it.
		pullDown = new CTRefreshPullDown(getActivity(), mScrollView);
		pullDown.setOnRefreshRequested(new CTRefreshPullDown.OnRefreshRequested()
		{
			@Override
			public void onRefresh()
			{
				// Before the map is ready the split cells do not exist yet; the load that starts
				// then resets the pull-down.
				if (mGoogleMap != null)
					getSplitsData();
			}
		});

		((ViewGroup) getRootView()).addView(pullDown);
	}

	/**
	 * Add the runner name cell, which is not clickable, as a title
	 */
	private void addTitle()
	{
		// Each cell will be contained within it's own container
		CTContainerStyled titleContainer = new CTContainerStyled(getActivity(), baseViewContainer);
		CTContainerHorizontal titleViewContainer = new CTContainerHorizontal(getActivity(), titleContainer);
		titleViewContainer.setTopMargin(0);

		// Create the text view
		CTComponentText nameTextView = new CTComponentText(getActivity(), titleViewContainer, 3);
		nameTextView.setGravity(Gravity.CENTER);
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
		// The title is the start number, a space, then the model's toString text; start number
		// 1234 gives "1234 " followed by that text.
		nameTextView.setText(mDataModel.values.get("startNo") + " " + mDataModel.toString());
		titleViewContainer.addView(nameTextView);
		titleContainer.addView(titleViewContainer);
		baseViewContainer.addView(titleContainer);
	}

	/**
	 * Adds the cell that follows or unfollows this runner
	 */
	private void addFollowCell()
	{
		// Each cell will be contained within it's own container
		CTContainerStyled followContainer = new CTContainerStyled(getActivity(), baseViewContainer);
		// Followed state is looked up by idParticipant.
		mIsFollowed = Utils.isFollowing(mDataModel.values.get("idParticipant"));
		CTContainerHorizontal followViewContainer = new CTContainerHorizontal(getActivity(), followContainer);
		followViewContainer.setTopMargin(0);

		// Create the text view
		final CTComponentText followTextView = new CTComponentText(getActivity(), followViewContainer, 43);
		followTextView.setGravity(Gravity.LEFT);
		followTextView.setText(mIsFollowed? UNFOLLOW_RUNNER_TEXT : FOLLOW_RUNNER_TEXT);
		followViewContainer.addView(followTextView);

		// The icon image matches the text: on when followed, off otherwise.
		final CTComponentIcon followIcon = new CTComponentIcon(getActivity(), followViewContainer, (mIsFollowed? IMAGE_BUTTON_LIST_FAVORITES_ON : IMAGE_BUTTON_LIST_FAVORITES_OFF), 13);
		followIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles first and then reads the state back, rather than simply inverting
				// mIsFollowed.
				Utils.toggleFollowed(getActivity(), mDataModel);
				mIsFollowed = Utils.isFollowing(mDataModel.values.get("idParticipant"));
				// Undo the follow if it pushed the favorites past the limit
				if (mIsFollowed && Utils.getFavorites(getActivity()).size() > 20)
				{
					// Toggling a second time removes the runner just added. With 20 favorites, a
					// 21st is added and then removed, and the text and icon keep their old state.
					Utils.toggleFollowed(getActivity(), mDataModel);
					Utils.getTooManyFavoritesModal(getActivity());
				}
				else
				{
					followTextView.setText(mIsFollowed ? UNFOLLOW_RUNNER_TEXT : FOLLOW_RUNNER_TEXT);
					followIcon.setImageName(mIsFollowed ? IMAGE_BUTTON_LIST_FAVORITES_ON : IMAGE_BUTTON_LIST_FAVORITES_OFF);
				}
			}
		});
		followViewContainer.addView(followIcon);
		followContainer.addView(followViewContainer);
		baseViewContainer.addView(followContainer);
	}

	/**
	 * Adds the list with the runner's age group, nationality and gender
	 */
	private void addRunnerInfoList()
	{
		// Add runner info list to the baseViewContainer component
		MarathonDataList runnerInfoList = new MarathonDataList(getActivity(), baseViewContainer);

		// Add the age group
		ageGroupCell = new MarathonDataListCell(getActivity(), runnerInfoList, 2);
		ageGroupCell.setFirstRowText("Age Group");
		// An empty name means the lookup has nothing for this runner yet. The groups are fetched
		// and setAgeGroup runs when that task finishes; otherwise the name is shown at once.
		if(StringUtils.isNullOrEmpty(getAgeGroup()))
			getAgeGroups();
		else
			setAgeGroup();
		runnerInfoList.addView(ageGroupCell);

		// Add the nationality
		MarathonDataListCell nationalityCell = new MarathonDataListCell(getActivity(),
				runnerInfoList, 2);
		nationalityCell.setFirstRowText("Nationality");
		nationalityCell.setSecondRowText(mDataModel.values.get("nationality"));
		runnerInfoList.addView(nationalityCell);

		// Add the gender
		MarathonDataListCell genderCell = new MarathonDataListCell(getActivity(), runnerInfoList, 2);
		genderCell.setFirstRowText("Gender");
		genderCell.setSecondRowText(mDataModel.values.get("sex"));
		runnerInfoList.addView(genderCell);
		baseViewContainer.addView(runnerInfoList);
	}

	/**
	 * Adds a list to the page which includes the following runner attributes:
	 * Projected finish time
	 * Pace
	 * Start time
	 */
	private void addRunnerTimes()
	{
		// All three cells start hidden and show the placeholder. updateRunnerTimes and
		// updatePaceCell reveal them as values arrive. Because this runs from onMapReady after
		// addRunnerRanksList, this list sits below the ranks list.
		runnerTimelist = new MarathonDataList(getActivity(), baseViewContainer);

		// Add the projected finish time to the list
		projectedFinishCell = new MarathonDataListCell(getActivity(), runnerTimelist);
		projectedFinishCell.setFirstRowText("Projected Finish");
		projectedFinishCell.setSecondRowText(NULL_STRING);
		projectedFinishCell.setVisibility(View.GONE);
		runnerTimelist.addView(projectedFinishCell);

		// Add the pace to the list
		paceCell = new MarathonDataListCell(getActivity(), runnerTimelist);
		// Only a successful run of updatePaceCell makes this cell visible.
		paceCell.setFirstRowText("Pace");
		paceCell.setSecondRowText(NULL_STRING);
		paceCell.setVisibility(View.GONE);
		runnerTimelist.addView(paceCell);

		// Add the start time to the list
		startTimeCell = new MarathonDataListCell(getActivity(), runnerTimelist);
		startTimeCell.setFirstRowText("Start Time");
		startTimeCell.setSecondRowText(NULL_STRING);
		startTimeCell.setVisibility(View.GONE);
		runnerTimelist.addView(startTimeCell);
		baseViewContainer.addView(runnerTimelist);
	}

	/**
	 * Creates the runner rank list, hidden until ranks are available
	 */
	private void addRunnerRanksList()
	{
		// Add runner rankings list to the baseViewContainer component
		runnerRanksList = new MarathonDataList(getActivity(), baseViewContainer);

		// Add the overall rank to the list
		overallRankCell = new MarathonDataListCell(getActivity(), runnerRanksList, 2);
		overallRankCell.setFirstRowText("Overall Rank");
		runnerRanksList.addView(overallRankCell);

		// Add the rank by gender to the list
		rankByGenderCell = new MarathonDataListCell(getActivity(), runnerRanksList, 2);
		rankByGenderCell.setFirstRowText("Rank (by gender)");
		runnerRanksList.addView(rankByGenderCell);

		// Add the rank by age group to the list
		rankByAge = new MarathonDataListCell(getActivity(), runnerRanksList, 2);
		rankByAge.setFirstRowText("Rank (by age group)");
		runnerRanksList.addView(rankByAge);
		// Stays hidden until a splits result reports the runner's status as F.
		runnerRanksList.setVisibility(View.GONE);
		baseViewContainer.addView(runnerRanksList);
	}

	private void addSplitsContainer()
	{
		// Hidden until the first splits result arrives; updateParticipationSplits rebuilds its
		// content on every result.
		splitTimesList = new MarathonDataList(getActivity(), baseViewContainer);
		splitTimesList.setVisibility(View.GONE);
		baseViewContainer.addView(splitTimesList);
	}

	private void setAgeGroup()
	{
		String age = getAgeGroup();
		ageGroupCell.setSecondRowText(age);
	}

	/**
	 * Drops the first two characters of the runner's ageGroup key and looks up the rest for the
	 * event. For example, a key "XY30" looks up "30". A null key, an empty key or a key of two
	 * characters or fewer gives an empty string.
	 */
	private String getAgeGroup()
	{
		String eventKey = mDataModel.values.get("eventKey");
		String ageGroupKey = mDataModel.values.get("ageGroup");
		String age = "";
		if(!StringUtils.isNullOrEmpty(ageGroupKey) && ageGroupKey.length() > 2)
		{
			AgeGroup ageGroupInstance = AgeGroup.getInstance();
			age =  ageGroupInstance.getAgeName(eventKey, ageGroupKey.substring(2));
		}
		return age;
	}

	/**
	 * Populates runner rank values list with values taken from the data model
	 */
	private void updateRunnerRanksList()
	{
		// Overall rank is read from placeNoSex and gender rank from place. These keys come from
		// values merged in from the splits result.
		overallRankCell.setSecondRowText(mDataModel.values.get("placeNoSex"));
		rankByGenderCell.setSecondRowText(mDataModel.values.get("place"));
		rankByAge.setSecondRowText(mDataModel.values.get("placeAgeGroup"));
		runnerRanksList.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the projected finish and start times of an active runner
	 */
	private void updateRunnerTimes()
	{
		// If the runner has a status of A (active) we will show their estimated finish time
		if (mDataModel.values.get("status").equals("A"))
		{
			// Get the projected finish time, if it exists
			String timeString = mDataModel.values.get("estimatedFinishTime");
			// Only status A updates these cells; for any other status they keep their previous
			// text and visibility. An empty projected finish shows the placeholder but does not
			// hide a cell that was already visible. An empty start time does hide its cell.
			if (!StringUtils.isNullOrEmpty(timeString)) 
			{
				projectedFinishCell.setVisibility(View.VISIBLE);
				projectedFinishCell.setSecondRowText(timeString);
			}
			else 
			{
				projectedFinishCell.setSecondRowText(NULL_STRING);
			}

			// Get the start time, if it exists
			timeString = mDataModel.values.get("startTime");
			if (!StringUtils.isNullOrEmpty(timeString)) 
			{
				startTimeCell.setSecondRowText(timeString);
				startTimeCell.setVisibility(View.VISIBLE);
			}
			else 
			{
				startTimeCell.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Calculates the pace from the final result, or from the last real split
	 */
	private void updatePaceCell() 
	{
		// Uses one of two sources. With a net finish time and an average speed, minutes are
		// seconds / 60 and km are speed times hours; otherwise it uses the last real split. For
		// example, 12600 s at 12 km/h gives 210 min over 42 km, which is 5.0 min/km.
		try
		{
			double time;
			double dist;

			String finalTime = mDataModel.values.get("finishTimeNetSeconds");
			String finalPace = mDataModel.values.get("totalKmPerHour");

			if (!StringUtils.isNullOrEmpty(finalTime) && !StringUtils.isNullOrEmpty(finalPace)) 
			{
				time = (Double.parseDouble(finalTime))/60;
				dist = Double.parseDouble(finalPace) * (time/60);
			}
			else 
			{
				// If no split was real, highestRealSplitTime is null and parseDouble throws. The
				// catch below then shows the placeholder.
				time = Double.parseDouble(highestRealSplitTime)/60;
				dist = Double.parseDouble(highestRealSplitDistance);
			}

			// In miles, the example becomes 42 × 0.621371 ≈ 26.10 mi, so the pace is 210 / 26.10 ≈
			// 8.047.
			if (!Utils.isUnitsKM(getActivity()))
			{
				dist *= MILES_PER_KM;
			}

			double pace = time/dist;
			// Minutes are the whole part, and seconds come from the fraction, since pace %
			// wholePace equals the fraction when wholePace is at least 1. For 8.047 the fraction
			// 0.047 × 60 = 2.8 is truncated to 2 and shown as "8:02 min/mi".
			int wholePace = (int) pace;
			int seconds = (int) (60*((pace % wholePace)));

			paceCell.setSecondRowText(wholePace+":"+(seconds < 10 ? "0" : "")+seconds+(Utils.isUnitsKM(getActivity()) ? " min/km" : " min/mi"));
			paceCell.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			// Any parse or arithmetic failure sets the placeholder text but leaves the cell's
			// visibility unchanged.
			Log.e(LOG_TAG, "Error calculating pace");
			Log.e(LOG_TAG, e.toString());
			paceCell.setSecondRowText(NULL_STRING);
			e.printStackTrace();
		}	
	}

	/**
	 * Clears the runner splits list and adds a cell for each split
	 * of this runner.
	 *
	 * @param result The result object containing the runner's splits
	 */
	private void updateParticipationSplits(Result result)
	{
		// Clear list
		splitTimesList.setVisibility(View.VISIBLE);
		// Rebuilt from scratch on every result, so a refresh does not duplicate cells. A header
		// row is always added, but its labels are set only when there are splits.
		splitTimesList.removeAllViews();
		splitTimesList.addHeader();

		if (result.splits != null && result.splits.size() > 0)
		{
			splitTimesList.enableHeader("Distance", "Time of Day", "Duration");
			// Splits are shown in list order. Only the string "true" (in any case) marks a split
			// as estimated, so a missing flag counts as real. Estimated splits are grey italic and
			// do not update the last-real-split fields.
			for (Split split : result.splits)
			{
				MarathonDataListCell splitCell = new MarathonDataListCell(getActivity(), splitTimesList, 3);
				splitCell.setFirstRowText(split.values.get("name"));
				splitCell.setSecondRowText(split.values.get("timeOfDay"));
				splitCell.setThirdRowText(split.values.get("timeStr"));
				if (Boolean.parseBoolean(split.values.get("estimated")))
				{
					splitCell.setTextColor(Color.GRAY);
					splitCell.setTypeface(Typeface.DEFAULT, Typeface.ITALIC); 
				}
				else
				{
					// Each real split overwrites these fields, so after the loop they hold the
					// last real split in list order. If this result has no real split, they keep
					// the values from an earlier load.
					highestRealSplitTime = split.values.get("time");
					highestRealSplitDistance = split.values.get("km");
				}
				splitTimesList.addView(splitCell);
			}
			// Pace is recomputed only when the result contains splits.
			updatePaceCell();
		}
	}

	/**
	 * Creates the lite-mode map view; once the map is ready, the remaining lists are added and data is requested
	 */
	private void initializeMap(Bundle savedInstanceState)
	{
		// Prepares the Maps classes before the MapView and CameraUpdateFactory are used.
		MapsInitializer.initialize(getActivity());
		mMapContainer = new CTContainerClear(getActivity(), baseViewContainer);
		mMapContainer.setFocusable(false);
		mMapContainer.setFocusableInTouchMode(false);
		GoogleMapOptions options = new GoogleMapOptions();
		// With lite mode and every gesture and control turned off, the map is a static preview; a
		// tap opens the full map screen instead.
		options.liteMode(true)
				.compassEnabled(false)
				.mapToolbarEnabled(false)
				.tiltGesturesEnabled(false)
				.scrollGesturesEnabled(false)
				.rotateGesturesEnabled(false)
				.zoomControlsEnabled(false)
				.zoomGesturesEnabled(false);

		mMapView = new MapView(getActivity(), options);
		mMapView.onCreate(savedInstanceState);
		mMapView.setClickable(false);
		mMapView.setFocusable(false);
		// Full width and a fixed height of 170, scaled by SeedUtils.
		mMapView.setLayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						SeedUtils.getScaledPixels(170, getActivity())));
		// Hidden until a geotrack result arrives.
		mMapView.setVisibility(View.GONE);
		// onMapReady drives the rest of the loading. If it never runs with a map, the ranks, times
		// and splits lists are never added and no requests start except age groups.
		mMapView.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				if (googleMap != null)
				{
					// A non-null mGoogleMap is also what lets a pull-to-refresh request splits.
					mGoogleMap = googleMap;
					mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
					mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
					mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
					{
						@Override
						public void onMapClick(LatLng latLng)
						{
							launchMapActivity();
						}
					});
					// Centres on Houston, then starts the track-id request and the chain that
					// leads to the geotrack request. It then appends the ranks, times and splits
					// lists in that order and requests splits.
					updateMap();
					getTrackIds();
					addRunnerRanksList();
					addRunnerTimes();
					addSplitsContainer();
					getSplitsData();
				}
			}
		});
		// The map container is appended after the info list, so the map sits directly below it.
		mMapContainer.addView(mMapView);
		baseViewContainer.addView(mMapContainer);
	}

	/**
	 * Animates over 1000 ms to the fixed Houston point at zoom 11, with no completion callback.
	 */
	private void updateMap()
	{
		mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mHoustonLatLng, mZoomLevel), 1000, null);
	}

	/**
	 * Decodes the geotrack and draws it on the map
	 */
	private void plotTrack()
	{
		// The flag is set as soon as the points exist, so a splits result arriving later can place
		// the marker.
		latLngs = MapsUtil.decode(encodedGeotrack);
		geoTrackHasDecoded = true;
		// Five-pixel blue geodesic line through every decoded point.
		PolylineOptions line = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
		line.addAll(latLngs);
		mGoogleMap.addPolyline(line);
		updateMap();

		// If the splits result arrived first, it skipped placing the marker because no track
		// existed yet, so the marker is placed here.
		if (splitsHasReturned && !positionPlotted)
		{
			plotPosition();
		}
	}

	/**
	 * Places a marker at the runner's estimated position on the track
	 */
	private void plotPosition()
	{
		// Only plot a position if they've started the race and have a position
		String status = mDataModel.values.get("status");
		// The null check keeps a model without a status from throwing here.
		if (status != null && status.equals("A"))
		{
			// If estimatedKm is absent, kmPosition keeps its previous value, which is 0 on the
			// first plot.
			try
			{
				// Parse the current position to a double
				if(mDataModel.values.containsKey("estimatedKm"))
					kmPosition = Double.parseDouble(mDataModel.values.get("estimatedKm"));

				// MapsUtil.getPosition turns the distance in km into a point on the decoded line.
				LatLng position = MapsUtil.getPosition(latLngs, kmPosition);
				MarkerOptions markerOptions = new MarkerOptions().position(position);
				// Removing the previous marker keeps a single marker on the map across refreshes.
				if(mMarker != null)
					mMarker.remove();
				mMarker = mGoogleMap.addMarker(markerOptions);
				positionPlotted = true;
				// The camera snaps back to the fixed Houston view rather than centring on the
				// marker.
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mHoustonLatLng, mZoomLevel));
			}
			catch(Exception e)
			{
				// On failure positionPlotted stays false, so a later track or splits result can
				// try again.
				Log.e(LOG_TAG, e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the full map screen for this runner
	 */
	private void launchMapActivity()
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), GoogleMapActivity.class);
		// The position extra is added only after a marker was placed, the track only when known,
		// and the participant always.
		if(positionPlotted)
			intent.putExtra(GoogleMapActivity.INTENT_POSITION, kmPosition);
		if(!StringUtils.isNullOrEmpty(encodedGeotrack))		
			intent.putExtra("com.obvavia.houstonmarathon.googleMapActivity.encodedTrack", encodedGeotrack);
		intent.putExtra("com.obvavia.houstonmarathon.googleMapActivity.participant", mDataModel);
		this.startActivity(intent);
	}

	private void getTrackIds()
	{
		// A new task object is created on every call, because an AsyncTask instance can be
		// executed only once.
		mGetTrackIdTask = new GetTrackIdTask();
		mGetTrackIdTask.execute(mDataModel.values);		
	}

	private void getGeoTrack()
	{
		// The geotrack request reads idTrack from the shared values map, so trackId must already
		// be set by GetTrackIdTask.
		mDataModel.values.put("idTrack", trackId);
		mGetGeotrackTask = new GetGeotrackTask();
		mGetGeotrackTask.execute(mDataModel.values);		
	}

	private void getAgeGroups()
	{
		// Sends the whole values map; when the task finishes, setAgeGroup shows the looked-up
		// name.
		mGetAgeGroupsTask = new GetAgeGroupsTask();
		mGetAgeGroupsTask.execute(mDataModel.values);		
	}

	/**
	 * Requests the runner's splits
	 */
	private void getSplitsData()
	{
		// Don't plot position until we have a position update
		positionPlotted = false;

		// Send the runner's id to the asyncTask to retrieve the result
		mDataModel.values.put("idParticipants", mDataModel.values.get("idParticipant"));
		// Cancels an unfinished load before replacing it, so repeated refreshes do not leave two
		// splits requests running.
		if (mGetRunnerSplitsTask != null && mGetRunnerSplitsTask.getStatus() != AsyncTask.Status.FINISHED)
			mGetRunnerSplitsTask.cancel(true);
		mGetRunnerSplitsTask = new GetRunnerSplitsTask();
		mGetRunnerSplitsTask.execute(mDataModel.values);
	}

	/**
	 * 
	 * AsyncTask - Gets the age groups
	 *
	 */
	private class GetAgeGroupsTask extends GetAgeGroupsAsyncTask
	{
		/**
		 * Any non-null list, even an empty one, triggers setAgeGroup, which may then show an empty
		 * name.
		 */
		@Override
		protected void onPostExecute(ArrayList<? extends MarathonDataModel> result)
		{
			super.onPostExecute(result);
			if(result != null)
			{
				setAgeGroup();
			}
		}
	}

	/**
	 * 
	 * AsyncTask - Gets a geotrack
	 *
	 */
	private class GetGeotrackTask extends GetGeoTrackDataAsyncTask
	{
		/**
		 * Only the first result's encodedPath is used. The map is made visible before the line is
		 * drawn; an empty or null result leaves it hidden.
		 */
		@Override
		protected void onPostExecute(ArrayList<? extends MarathonDataModel> result)
		{
			super.onPostExecute(result);
			if (result != null && result.size() > 0)
			{
				encodedGeotrack = result.get(0).values.get("encodedPath");
				mMapView.setVisibility(View.VISIBLE);
				plotTrack();
			}
		}
	}

	/**
	 * 
	 * AsyncTask - Gets track ids
	 *
	 */
	private class GetTrackIdTask extends GetGeoTrackIDsAsyncTask
	{
		/**
		 * Only the first track id is used. An empty or null result ends the chain, so no geotrack
		 * request is made and the map stays hidden.
		 */
		@Override
		protected void onPostExecute(ArrayList<? extends MarathonDataModel> result)
		{
			super.onPostExecute(result);
			if (result != null && result.size() > 0)
			{
				trackId = result.get(0).values.get("idTrack");
				getGeoTrack();
			}
		}
	}

	/**
	 * 
	 * AsyncTask - Gets the splits and results for a runner
	 *
	 */
	private class GetRunnerSplitsTask extends GetParticipationSplitsAsyncTask
	{
		/**
		 * The pull-down is reset on every completion, including empty or null results, so its
		 * spinner always stops.
		 */
		@Override
		protected void onPostExecute(ArrayList<? extends MarathonDataModel> result)
		{
			super.onPostExecute(result);
			pullDown.reset();
			if (result != null && result.size() > 0)
			{
				// Call the update methods
				Result final_result = (Result) result.get(0);
				// Copies the result's keys into the runner model so status, ranks, times and pace
				// inputs read fresh values. Keys missing from the result keep their old values.
				mDataModel.values.putAll(final_result.values);
				splitsHasReturned = true;
				updateRunnerTimes();
				updateParticipationSplits(final_result);
				// Status F (in any case) shows the ranks list; any other status hides it again.
				if (mDataModel.values.get("status").equalsIgnoreCase("F"))
				{
					updateRunnerRanksList();
				}
				else
				{
					runnerRanksList.setVisibility(View.GONE);
				}
				// Mirrors the check in plotTrack: if the track was decoded first, the marker is
				// placed here.
				if (geoTrackHasDecoded && !positionPlotted)
				{
					plotPosition();
				}
			}
		}
	}
}
