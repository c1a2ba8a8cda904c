package com.obvavia.houstonmarathon._custom.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.activities.LeaderboardActivity;
import com.obvavia.houstonmarathon._custom.activities.ParticipationDetailActivity;
import com.obvavia.houstonmarathon._custom.adapters.LeaderArrayAdapter;
import com.obvavia.houstonmarathon._custom.asynctasks.GetAgeGroupsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetSplitConfigsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetSplitLeadersAsyncTask;
import com.obvavia.houstonmarathon._custom.models.AgeGroup;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.models.SplitConfig;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon._custom.views.CTRefreshPullDown;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentButton;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentText;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentThrobber;
import com.obvavia.houstonmarathon.ctcontrols.components.CTSelectInput;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerClear;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerHorizontal;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerList;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerOverlay;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerPanel;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerStyled;
import com.obvavia.houstonmarathon.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the leaders for one event, filtered by sex and optional age group. It first loads the
 * split configs, picks the farthest split that has data, then requests one page of leaders for
 * that split.
 */
public class LeaderboardFragment extends BaseFragment {

	private static final String LOG_TAG = LeaderboardFragment.class.getSimpleName();
	private static final String EMPTY_TEXT = "No Runners with specified filters.";
	private static final String SETTINGS_CELL_TITLE_TEXT_COLOR = "CellTitleTextColor";
	private static final String SETTINGS_CELL_TITLE_BACK_COLOR = "CellTitleBackColor";

	private static final int MAX_PAGE_COUNT = 20;

	private int pageStart = 0;

	/**
	 * Parameters from intent used in api calls
	 */
	private HashMap<String, String> callParameters;

	/**
	 * Root element for the activity
	 */
	private RelativeLayout mLayoutRoot;

	/**
	 * Listview that will contain the list of results.
	 */
	private CTContainerList mListView;

	/**
	 * Overlay to darken the screen while items are loading
	 */
	private CTContainerOverlay mOverlay;

	/**
	 * Panel to contain filter options
	 */
	private CTContainerPanel mOptionsPanel;

	/**
	 * Adapter binding the leaders to the list
	 */
	private LeaderArrayAdapter mLeaderArrayAdapter;

	/**
	 * GetSplitConfigs Object
	 */
	private PopulateSplitConfigsTask getSplitConfigsTask;
	private PopulateSplitLeadersTask populateSplitLeadersTask;

	/**
	 * GetAgeGroups Object
	 */
	private GetAgeGroupsTask mGetAgeGroupsTask;
	private CTSelectInput ageSelector;

	/**
	 * Holds the header view for the list.
	 */
	private LinearLayout mListHeaderRoot;
	private CTContainerClear mColumnsHeader;
	private CTContainerBase mFilterCellsHolder;

	/**
	 * Flag to signify that filters have changed and list must be refreshed
	 */
	private boolean filtersChanged = false;
	private CTRefreshPullDown mRefreshPullDown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// create a list header item for the list to use
		mListHeaderRoot = (LinearLayout) View.inflate(getActivity(), R.layout.list_header, null);

		// build the layout for this fragment
		setLayoutID(R.layout.leaderboard_fragment);
		RelativeLayout root = (RelativeLayout) inflater.inflate(getLayoutID(), container, false);
		setRootView(root);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// pull data out from intent or subBundle
		callParameters = (HashMap<String, String>) getActivity().getIntent().getExtras().getSerializable("com.obvavia.params");

		// get the root layout
		mLayoutRoot = (RelativeLayout) getActivity().findViewById(R.id.leaderboard_fragment_layout_root);

		// get the age groups to display
		getAgeGroups();

		// build and add the options panel to the root layout
		setupPanel();

		// build and add the list to the root layout
		addList();

		// add a pull down to the top of the list
		addPullDown();

		// add view to hold the header of the list
		addFilterCellsHolder();

		// add the first view to the filter cells
		addFilterCell(callParameters.get("nameText"));

		// add 2 additional filter cells, these will be filled out later
		addFilterCell("");
		addFilterCell("");

		// fill in the cell for the list of sex filters
		updateSelectedSexCell();

		// add view to hold the column header
		addListColumnHeader();

		// attach the list header to the list
		addListHeader();

		// send api requests to build the list
		getSplitConfigs();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads cancelled in onPause start again.
		if (mGetAgeGroupsTask != null && mGetAgeGroupsTask.isCancelled()) {
			getAgeGroups();
		}
		if ((getSplitConfigsTask != null && getSplitConfigsTask.isCancelled())
				|| (populateSplitLeadersTask != null && populateSplitLeadersTask.isCancelled())) {
			// dropped, so a reload that ends before the leaders does not run again on each resume
			populateSplitLeadersTask = null;
			reloadList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result is bound
		// to views after the fragment pauses. onResume starts the cancelled loads again.
		if (mGetAgeGroupsTask != null && mGetAgeGroupsTask.getStatus() != AsyncTask.Status.FINISHED) {
			mGetAgeGroupsTask.cancel(true);
		}

		if (getSplitConfigsTask != null && getSplitConfigsTask.getStatus() != AsyncTask.Status.FINISHED) {
			getSplitConfigsTask.cancel(true);
		}

		if (populateSplitLeadersTask != null && populateSplitLeadersTask.getStatus() != AsyncTask.Status.FINISHED) {
			populateSplitLeadersTask.cancel(true);
		}
	}

	/**
	 * Constructs the options panel content.
	 * 
	 * Registers a listener
	 */
	private void setupPanel() {
		mOptionsPanel = new CTContainerPanel((LeaderboardActivity) getActivity());
		mOptionsPanel.setTitle("Options");
		mOptionsPanel.setPanelListener(new CTContainerPanel.PanelListener() {
			@Override
			public void OnPanelOpen() {
				// Reset on every open, so only changes made while the panel is open trigger a
				// reload on close.
				filtersChanged = false;
			}

			@Override
			public void OnPanelOpened() {
				// nothing happens on panel opened
			}

			@Override
			public void OnPanelClose() {
				// nothing happens on panel close
			}

			@Override
			public void OnPanelClosed() {
				// The unit selector never sets filtersChanged, so switching units alone does not
				// reload the list.
				if (filtersChanged) {
					getSplitConfigs();
					// Clears the old results so they are not shown under the new filters while the
					// reload runs.
					mListView.setAdapter(null);
				}
			}
		});

		boolean mUnitsKM = Utils.isUnitsKM(getActivity());

		final CTSelectInput unitSelector = new CTSelectInput(getActivity(), mOptionsPanel, 0);
		unitSelector.setInputLabel("Distance");
		unitSelector.addItem("Kilometers", mUnitsKM);
		unitSelector.addItem("Miles", !mUnitsKM);
		unitSelector.addOnItemSelectedListener(new CTSelectInput.OnItemSelectedListener() {
			@Override
			public void OnItemSelected(String name, boolean isSelected, View itemView, List<String> currentlySelected) {
				Utils.setUnitsKM(getActivity(), name.equals("Kilometers"));
			}
		});
		mOptionsPanel.getRootContainer().addView(unitSelector);

		boolean mGenderMale = Utils.isLeaderboardMale(getActivity());

		final CTSelectInput genderSelector = new CTSelectInput(getActivity(), mOptionsPanel, 0);
		genderSelector.setInputLabel("Gender");
		genderSelector.addItem("Male", mGenderMale);
		genderSelector.addItem("Female", !mGenderMale);
		genderSelector.addOnItemSelectedListener(new CTSelectInput.OnItemSelectedListener() {
			@Override
			public void OnItemSelected(String name, boolean isSelected, View itemView, List<String> currentlySelected) {
				Utils.setLeaderboardMale(getActivity(), name.equals("Male"));
				// Gender is saved at once, but the list reloads only when the panel closes.
				filtersChanged = true;
			}
		});
		mOptionsPanel.getRootContainer().addView(genderSelector);

		// ******** additional views for controlling age select will be added
		// once the data comes back since this value changes based on the
		// project.

		// age group selector disabled until list is populated
		// data is populated by callback
		ageSelector = new CTSelectInput(getActivity(), mOptionsPanel, 0);
		ageSelector.setInputLabel("Age Group");
		ageSelector.addOnItemSelectedListener(new CTSelectInput.OnItemSelectedListener() {
			@Override
			public void OnItemSelected(String name, boolean isSelected, View itemView, List<String> currentlySelected) {
				// age group value is tagged on the list item for this selector
				String ageGroupKey = (String) itemView.getTag();
				// The item's tag carries the age group key; the visible label is for display only.
				callParameters.put("ageGroup", ageGroupKey);
				filtersChanged = true;
			}
		});
		ageSelector.setVisibility(View.GONE);
		mOptionsPanel.getRootContainer().addView(ageSelector);

		// Horizontal button and margin to hold reset button
		CTContainerHorizontal buttonMargin = new CTContainerHorizontal(getActivity(), mOptionsPanel.getRootContainer());
		CTComponentButton resetButton = new CTComponentButton(getActivity(), mOptionsPanel, 1);
		resetButton.setText("Reset");
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unitSelector.setSelected("Kilometers", true);
				genderSelector.setSelected("Male", true);
				ageSelector.clearSelected();
				// Removing the key, rather than blanking it, makes updateSelectedSexCell drop the
				// age text.
				callParameters.remove("ageGroup");
				Utils.resetFilters(getActivity());
				// Set so that closing the panel reloads with the reset values.
				filtersChanged = true;
			}
		});
		buttonMargin.addView(resetButton);
		mOptionsPanel.getRootContainer().addView(buttonMargin);
	}

	private void populateAgeFilter() {

		// Relies on the age-groups task having stored an entry for eventKey; this is only called
		// after that task returns a non-null result.
		Map<String, String> ages = AgeGroup.getInstance().allAgeGroups.get(callParameters.get("eventKey"));
		Set< Map.Entry<String,String>> keys = ages.entrySet();

		// Numeric keys are sorted as integers, so "5", "10", "40" list as 5, 10, 40 rather than
		// the string order "10", "40", "5". Keys that don't parse go after them in alphabetical
		// order.
		ArrayList<Integer> sortableKeys = new ArrayList<Integer>();
		ArrayList<String> unsortableKeys = new ArrayList<String>();

		Iterator<Map.Entry<String, String>> iter = keys.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			try {
				sortableKeys.add(Integer.parseInt(entry.getKey()));
			} catch (Exception e) {
				unsortableKeys.add(entry.getKey());
			}
		}

		Collections.sort(sortableKeys);
		Collections.sort(unsortableKeys);

		for (int key : sortableKeys) {
			ageSelector.addItem(ages.get(String.valueOf(key)), false, String.valueOf(key), String.valueOf(key));
		}

		for (String key : unsortableKeys) {
			ageSelector.addItem(ages.get(key), false, key, key);
		}

		ageSelector.clearSelected();
		ageSelector.setVisibility(View.VISIBLE);
	}

	private void addFilterCellsHolder() {
		mFilterCellsHolder = new CTContainerBase(getActivity(), new CTContainerBase(getActivity()));
		mListHeaderRoot.addView(mFilterCellsHolder);
	}

	private void addFilterCell(String text) {
		CTContainerStyled eventTextContainer = new CTContainerStyled(getActivity(), mFilterCellsHolder);
		// Colors come from settings with fallbacks; a malformed stored value makes
		// Color.parseColor throw.
		eventTextContainer.setBackgroundColor(Color.parseColor(getSettings().getString(SETTINGS_CELL_TITLE_BACK_COLOR, "#66000000")));

		CTComponentText eventText = new CTComponentText(getActivity(), eventTextContainer);
		eventText.setTextColor(Color.parseColor(getSettings().getString(SETTINGS_CELL_TITLE_TEXT_COLOR, "#ffffff")));
		eventText.setTypeface(Typeface.DEFAULT_BOLD);

		eventText.setText(text);

		eventTextContainer.addView(eventText);

		// hide very first filter cell in this list, it is already provided
		// above by the activity header
		if (mFilterCellsHolder.getChildCount() == 1) {
			eventTextContainer.setVisibility(View.GONE);
		}

		mFilterCellsHolder.addView(eventTextContainer);
	}

	/**
	 * Sets up the column header to be part of the list header. aligns with the
	 * column weights defined for each item in the list
	 */
	private void addListColumnHeader() {

		mColumnsHeader = new CTContainerClear(getActivity(), new CTContainerBase(getActivity()));
		mColumnsHeader.setXPaddingForChildren(10);

		CTContainerHorizontal viewContainer = new CTContainerHorizontal(getActivity(), mColumnsHeader);
		viewContainer.setTopMargin(0);

		// column centered
		CTComponentText columnNameRow = new CTComponentText(getActivity(), viewContainer, LeaderArrayAdapter.COLUMN_WEIGHTS[0]);
		columnNameRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		columnNameRow.setTypeface(Typeface.DEFAULT_BOLD);
		columnNameRow.setText("Rank");
		viewContainer.addView(columnNameRow);

		// column aligned left
		CTComponentText columnNameName = new CTComponentText(getActivity(), viewContainer, LeaderArrayAdapter.COLUMN_WEIGHTS[1]);
		columnNameName.setGravity(Gravity.LEFT);
		columnNameName.setTypeface(Typeface.DEFAULT_BOLD);
		columnNameName.setText("Name");
		viewContainer.addView(columnNameName);

		// column aligned left
		CTComponentText columnNameTime = new CTComponentText(getActivity(), viewContainer, LeaderArrayAdapter.COLUMN_WEIGHTS[2]);
		columnNameTime.setGravity(Gravity.LEFT);
		columnNameTime.setTypeface(Typeface.DEFAULT_BOLD);
		columnNameTime.setText("Time");
		viewContainer.addView(columnNameTime);

		// column centered
		CTComponentText columnNameDiff = new CTComponentText(getActivity(), viewContainer, LeaderArrayAdapter.COLUMN_WEIGHTS[3]);
		columnNameDiff.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		columnNameDiff.setTypeface(Typeface.DEFAULT_BOLD);
		columnNameDiff.setText("Diff");
		viewContainer.addView(columnNameDiff);

		mColumnsHeader.addView(viewContainer);

		// Hidden until results are bound, so an empty list shows no column titles.
		mColumnsHeader.setVisibility(View.GONE);

		// add column header to the list header
		mListHeaderRoot.addView(mColumnsHeader);
    }

	/**
	 * Creates the listview that will contain the results and adds it to the
	 * root layout.
	 */
	private void addList() {
		// build the list once for display on this fragment
		mListView = new CTContainerList(getActivity());
		mLayoutRoot.addView(mListView);
	}

	/**
	 * add the list header as a header view for the list-view
	 */
	private void addListHeader() {

		// The header is added before any adapter is set, as ListView requires on older platforms.
		// The null adapter shows only the header until results arrive.
		mListView.addHeaderView(mListHeaderRoot, null, false);
		mListView.setAdapter(null);
	}

	/**
	 * Toggles the visibility of the options panel
	 */
	public void togglePanel() {
		mOptionsPanel.togglePanel();
	}

	/**
	 * used to build the text shown in the second filter cell.
	 * 
	 * meant to show what the current age group and current sex selection for
	 * the list results is
	 */
	private void updateSelectedSexCell() {

		// Build the filter cell text, always start with the male/female text
		StringBuilder text = new StringBuilder("Filtering by ").append(Utils.isLeaderboardMale(getActivity()) ? "Male" : "Female");

		// if there is an age group selection, append to the text.
		if (callParameters.containsKey("ageGroup")) {
			// Add current age group to cell text
			text.append(" ages ").append(AgeGroup.getInstance().getAgeName(callParameters.get("eventKey"), callParameters.get("ageGroup")));
		}

		// access the text filter cell
		CTContainerStyled sexAgeTextCell = (CTContainerStyled) mFilterCellsHolder.getChildAt(2);

		// set text
		((CTComponentText) sexAgeTextCell.getChildAt(0)).setText(text);

		// make cell visible
		sexAgeTextCell.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds a pull down to the list that reloads the list when pulled
	 */
	private void addPullDown() {
		mRefreshPullDown = new CTRefreshPullDown(getActivity(), mListView);
		mRefreshPullDown.setOnRefreshRequested(new CTRefreshPullDown.OnRefreshRequested() {
			@Override
			public void onRefresh() {
				reloadList();
			}
		});
		mLayoutRoot.addView(mRefreshPullDown);
	}

	/**
	 * Get all the available splits for the current year and filters
	 */
	private void getSplitConfigs() {

		// During a pull-down refresh the pull-down shows progress itself, so no overlay is added.
		if (!mRefreshPullDown.isRefreshing()) {
			// show the loading overlay
			showOverlay();
		}

		// get the current value of the filters
		String sex = Utils.isLeaderboardMale(getActivity()) ? "M" : "W";

		// update the filter cell text
		updateSelectedSexCell();

		// set up api call data
		callParameters.put("sex", sex);

		// get the splits that have data for the selected filter options
		getSplitConfigsTask = new PopulateSplitConfigsTask();
		getSplitConfigsTask.execute(callParameters);
	}

	/**
	 * Creates and displays an overlay on the root layout
	 */
	private void showOverlay() {
		mOverlay = new CTContainerOverlay(getActivity(), true, mLayoutRoot);
		mOverlay.setAlpha(0.5f);
		final CTComponentThrobber throbber = new CTComponentThrobber(getActivity());
		mOverlay.addView(throbber);
		throbber.start();
		mOverlay.show();
	}

	/**
	 * Get a list of items from the selected split
	 */
	private void getSplitLeaders() {

		// starting offset of the page to retrieve from the server
		callParameters.put("pageStart", String.valueOf(pageStart));

		// get a set number of leader items from the server
		callParameters.put("pageMaxCount", String.valueOf(MAX_PAGE_COUNT));

		// get the current value of the filters
		String sex = Utils.isLeaderboardMale(getActivity()) ? "M" : "W";
		// Sex is sent as "M" for male and "W" otherwise, matching getSplitConfigs.
		callParameters.put("sex", sex);

		// start the task to get filtered leaders from the server
		populateSplitLeadersTask = new PopulateSplitLeadersTask();
		populateSplitLeadersTask.execute(callParameters);
	}

	/**
	 * Retrieves the possible age groups
	 */
	private void getAgeGroups() {
		// populateAgeFilter and updateSelectedSexCell look age groups up under "eventKey", so it
		// is copied from "key" before the task starts.
		callParameters.put("eventKey", callParameters.get("key"));
		// populate the age group filter with the ages from the api
		mGetAgeGroupsTask = new GetAgeGroupsTask();
		mGetAgeGroupsTask.execute(callParameters);
    }

	/**
	 * Gets new data from the server using set filters
	 */
	private void reloadList() {
		getSplitConfigs();
    }

	/**
	 * Gets age groups
	 */
	private class GetAgeGroupsTask extends GetAgeGroupsAsyncTask {
		/**
		 * Populates the age group filter with text and application keys
		 */
		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> marathonDataModels) {
			super.onPostExecute(marathonDataModels);
			if (marathonDataModels != null) {
				populateAgeFilter();
			}
		}
	}

	/**
	 * Gets list of items to bind to the ArrayAdapter
	 */
	private class PopulateSplitLeadersTask extends GetSplitLeadersAsyncTask {
		/**
		 * Log tag for debugging
		 */
		private final String LOG_TAG = PopulateSplitLeadersTask.class.getSimpleName();

		@Override
		protected void onPostExecute(final ArrayList<? extends MarathonDataModel> marathonDataModels) {
            super.onPostExecute(marathonDataModels);

			// Dismissed in every outcome, before the result is checked.
			mOverlay.dismiss();
			mRefreshPullDown.reset();

			// null check for leader marathonDataModels
			if (marathonDataModels != null) {
				// check for leaders
				if (marathonDataModels.size() > 0) {

					// can bind to the array adapter on this thread
					mLeaderArrayAdapter = new LeaderArrayAdapter(getActivity(), (ArrayList) marathonDataModels);

					// set the results to the list
					mListView.setAdapter(mLeaderArrayAdapter);

					// after the adapter is set, the column header can be enabled
					mColumnsHeader.setVisibility(View.VISIBLE);

					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
							// list positions include the header views, so offset by their count
							MarathonDataModel extraDataModel = marathonDataModels.get(position - mListView.getHeaderViewsCount());
							// This changes the model held in the result list itself, and that
							// model is then passed in the intent.
							extraDataModel.values.put("eventTitle", callParameters.get("nameText"));
							Intent intent = new Intent();
							intent.setClass(getActivity(), ParticipationDetailActivity.class);
							intent.putExtra(ParticipationDetailActivity.EXTRA_DATA_MODEL, extraDataModel);
							startActivity(intent);
						}
					});

				} else {
					Utils.getNoDataModal(getActivity(), false).show();
				}
			} else {
				Utils.getNoDataModal(getActivity(), false).show();
			}
		}

		@Override
		protected void onCancelled() {
			// Runs in place of onPostExecute when cancelled in onPause, so the overlay still goes
			// away.
			mOverlay.dismiss();
		}
	}

	private class PopulateSplitConfigsTask extends GetSplitConfigsAsyncTask {
		@Override
		protected void onPostExecute(ArrayList<? extends MarathonDataModel> splitConfigs) {
			super.onPostExecute(splitConfigs);

			// null check for leader marathonDataModels
			if (splitConfigs != null && splitConfigs.size() > 0) {

					// assume no splits have data
					boolean noDataFlag = true;

				    // key of largest split
                    String split = splitConfigs.get(0).values.get("key");
					// largest distance of a split with data found so far
					double maxKm = -1;
					String splitName = "";

					// Picks the split with the greatest km among those whose hasData is "true"; on
					// a tie the earlier one is kept. Example: 5 km with data, 21.1 km with data
					// and 42.2 km without gives 21.1. A missing or non-numeric km makes
					// parseDouble throw.
					for (int i = 0; i < splitConfigs.size(); i++) {

						SplitConfig currentSplit = (SplitConfig) splitConfigs.get(i);
						boolean hasData = Boolean.parseBoolean(currentSplit.values.get("hasData"));
						double km = Double.parseDouble(currentSplit.values.get("km"));

						// find the name of the largest split that contains data
						if (hasData && km > maxKm) {
							maxKm = km;
							splitName = currentSplit.values.get("name");
                            split = currentSplit.values.get("key");
						}

						// if we have not seen a split with data, this one is no different so we keep looping
						// if we have seen one with data...
						if (noDataFlag) {
							// if current split has no data...
							if (!hasData) {
								// we can keep looping with this flag up
								noDataFlag = true;
							} else {
								// found a split with data, no longer looking for no data best case
								noDataFlag = false;
							}
						}
					}

                // The leaders task never runs on this path, so the overlay and pull-down must be
                // reset here.
                if (noDataFlag) {
					// if we didnt store data for any of the splits, there is no data for these filters
					mOverlay.dismiss();
					mRefreshPullDown.reset();
					Utils.getNoDataModal(getActivity(), false).show();
				} else {
					// if we stored data, we now know the largest split name, set it on the filter
					try {
						// access the text filter cell
						CTContainerStyled splitTextCell = (CTContainerStyled) mFilterCellsHolder.getChildAt(1);

						// set text
						((CTComponentText) splitTextCell.getChildAt(0)).setText("Split: " + splitName);

						// make cell visible
						splitTextCell.setVisibility(View.VISIBLE);
					}
					catch ( Exception e )
					{
						Log.e( LOG_TAG, "Error settings split name!");
					}

					// request the leaders for the selected split
					callParameters.put( "split", split );
					getSplitLeaders();
				}
			} else {
				mOverlay.dismiss();
				Utils.getNoDataModal(getActivity(), false).show();
				mRefreshPullDown.reset();
			}
		}

		@Override
		protected void onCancelled() {
			// cancelled in onPause: the leaders task never runs, so the overlay goes here
			mOverlay.dismiss();
		}
	}
}
