/*
 * Builds a two-tab screen for finding race participants: a search tab whose list header holds a
 * by-name form and a by-BIB form, and a favorites tab with pull-to-refresh. Searches are paged
 * through one shared params map and a pageStart row offset. PerformSearchTask either creates the
 * list adapter from the first page or appends later pages, and onScroll asks for the next page as
 * the user nears the end of the list. The isReloading flag is raised by each search call and
 * cleared when a task finishes or is cancelled, so scrolling does not start a second request while
 * one is pending. Favorites are read from local storage, their participant ids are joined into a
 * comma list, and their split times are fetched in the background and merged into the favorites
 * adapter.
 */
package com.obvavia.houstonmarathon._custom.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.activities.ParticipationDetailActivity;
import com.obvavia.houstonmarathon._custom.activities.SearchActivity;
import com.obvavia.houstonmarathon._custom.adapters.ParticipantQueryArrayAdapter;
import com.obvavia.houstonmarathon._custom.asynctasks.GetParticipationSplitsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.GetParticipationsAsyncTask;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.models.Result;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon._custom.views.CTRefreshPullDown;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentButton;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentTextInput;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentThrobber;
import com.obvavia.houstonmarathon.ctcontrols.components.CTSelectInput;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerClear;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerHorizontal;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerList;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerOverlay;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerPanel;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerStack;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerStyled;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerTabsOld;
import com.obvavia.houstonmarathon.enums.CTTextInputType;
import com.obvavia.houstonmarathon.fragments.BaseFragment;
import com.obvavia.houstonmarathon.util.SeedUtils;
import com.obvavia.houstonmarathon.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends BaseFragment implements AbsListView.OnScrollListener {

	/**
	 * Rows requested per page; also the step by which pageStart advances and the unit of the
	 * scroll-ahead threshold.
	 */
	private static final int MAX_PAGE_COUNT = 30;

	private static final String LOG_TAG = SearchFragment.class.getSimpleName();

	// Settings
	public final static String SETTINGS_ID_MEETING = "ID_MEETING";
	/**
	 * Fallback meeting id, used by resetSearch when the settings hold no value under
	 * SETTINGS_ID_MEETING.
	 */
	public static String ID_MEETING = "99999912E1A2E7000000007A";
	// State
	private int pageStart = 0;
	/**
	 * Pages' worth of rows from the end of the list that trigger the next fetch; with 2 the
	 * threshold is 2 * 30 = 60 rows before the end. onScrollStateChanged switches it between 2 and
	 * 3.
	 */
	private double remainingPagesBeforeRefresh = 2;
	// Views
	private LinearLayout mLayoutRoot;
	private CTContainerList mFavoritesList;
	private CTContainerList mSearchList;
	/**
	 * Header that holds the search forms; because it is added as a list header, click positions
	 * must subtract getHeaderViewsCount to index the data.
	 */
	private LinearLayout mListHeaderRoot;

	private CTRefreshPullDown pullDown;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated here so it already exists when setupSearchInputs fills it during
		// onActivityCreated.
		mListHeaderRoot = (LinearLayout) View.inflate(getActivity(),
				R.layout.list_header, null);

		setLayoutID(R.layout.search_fragment);

		// Inflate the correct layout based on layoutID
		LinearLayout root = (LinearLayout) inflater.inflate(getLayoutID(),
				container, false);

		// Set the rootview
		setRootView(root);

		// return the root view for this fragment
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mLayoutRoot = (LinearLayout) getActivity().findViewById(
				R.id.search_fragment_layout_root);
		// Order matters: both tab setups call mRootTabs.addTab, so the root tabs must exist first,
		// and the favorites setup relies on being the second tab added (tab button index 1).
		setupPanel();
		setupRootTabs();
		setupSearchTab();
		setupFavoritesTab();
	}

	/**
	 * When this fragment is brought to the front, we refresh the favorites list
	 * and reload the last page of search results if we obtained any
	 */
	@Override
	public void onResume() {
		super.onResume();

		getFavorites();

		// pageStart only grows by MAX_PAGE_COUNT after a non-empty page, so a value of at least 30
		// means results were shown; stepping back one page refetches the last one. For example, 60
		// becomes 30, no overlay is shown because pageStart is not 0, and the rows go to
		// adapter.addData(30, ...).
		if (pageStart >= MAX_PAGE_COUNT) {
			pageStart -= MAX_PAGE_COUNT;

			// The last search's kind is rerun, as in onScroll, whichever tab is shown now.
			if (mSearchingName)
				doNameSearch();
			else
				doBIBSearch();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, which clears
		// isReloading and dismisses the overlay.
		if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED)
			searchTask.cancel(true);
	}

	// Views
	private CTContainerTabsOld mRootTabs;
	private CTContainerTabsOld mHeaderTabs;
	private CTComponentTextInput mLastNameInput;
	private CTComponentTextInput mBIBNoInput;
	private CTComponentTextInput mFirstNameInput;
	private CTContainerPanel mOptionsPanel;
	/**
	 * Only the most recently shown overlay is held here, so dismiss calls reach that one alone.
	 */
	CTContainerOverlay overlay;
	private ParticipantQueryArrayAdapter adapter;

	private void setupPanel() {
		// The cast requires the hosting activity to be a SearchActivity; any other host throws
		// ClassCastException here.
		mOptionsPanel = new CTContainerPanel((SearchActivity) getActivity());
		mOptionsPanel.setTitle("Options");
		CTSelectInput selectInput = new CTSelectInput(getActivity(),
				mOptionsPanel, 0);
		selectInput.setInputLabel("Distance");
		// The stored unit starts checked.
		boolean mUnitsKM = Utils.isUnitsKM(getActivity());
		selectInput.addItem("Kilometers", mUnitsKM);
		selectInput.addItem("Miles", !mUnitsKM);
		selectInput
				.addOnItemSelectedListener(new CTSelectInput.OnItemSelectedListener() {
					@Override
					public void OnItemSelected(String itemName,
							boolean isChecked, View view,
							List<String> checkedItems) {
						// Any selection other than "Kilometers" stores miles.
						Utils.setUnitsKM(getActivity(),
								itemName.equals("Kilometers"));
					}
				});
		mOptionsPanel.getRootContainer().addView(selectInput);
	}

	/**
	 * Toggles the options panel
	 */
	public void togglePanel() {
		mOptionsPanel.togglePanel();
	}

	private void setupRootTabs() {
		mRootTabs = new CTContainerTabsOld(getActivity());
		mRootTabs.getTabViewContainer().setGravity(Gravity.NO_GRAVITY);
		mLayoutRoot.addView(mRootTabs);
	}

	/**
	 * Make the containers for the search tab
	 */
	private void setupSearchTab() {

		// The search tab is itself the results list; the forms live in its header view.
		mSearchList = new CTContainerList(getActivity());
		mSearchList.setTabTitle("Search");
		setupSearchInputs();
		mRootTabs.addTab(mSearchList);
	}

	private void setupSearchInputs() {

		CTContainerClear headerBase = new CTContainerClear(getActivity(),
				mSearchList);
		headerBase.setBottomMargin(SeedUtils.getScaledPixels(10, getActivity()));
		mHeaderTabs = new CTContainerTabsOld(getActivity(), headerBase);

		CTContainerStyled viewContainer = new CTContainerStyled(getActivity(),
				headerBase);
		viewContainer.setTabTitle("By Name");
		viewContainer.setTopMargin(0);
		mFirstNameInput = new CTComponentTextInput(getActivity(),
				viewContainer, false, "First Name");
		viewContainer.addView(mFirstNameInput);
		CTContainerClear lastNameInputContainer = new CTContainerClear(
				getActivity(), viewContainer);
		mLastNameInput = new CTComponentTextInput(getActivity(),
				lastNameInputContainer, false, "Last Name");
		lastNameInputContainer.addView(mLastNameInput);
		viewContainer.addView(lastNameInputContainer);
		CTContainerHorizontal buttonContainer = new CTContainerHorizontal(
				getActivity(), viewContainer);
		CTComponentButton searchButton = new CTComponentButton(getActivity(),
				buttonContainer, 1);
		searchButton.setText("Search");
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each search restarts at offset 0, empties the list and records the mode so that
				// onScroll and onResume rerun the same kind of search.
				resetSearch();
				mSearchList.setAdapter(null);
				mSearchingName = true;
				doNameSearch();
				hideSoftKeyboard();
			}
		});
		buttonContainer.addView(searchButton);
		CTComponentButton clearButton = new CTComponentButton(getActivity(),
				buttonContainer, 1);
		clearButton.setText("Clear");
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mBIBNoInput is assigned further down this method, before any click can reach
				// this listener, so it is set by then.
				mFirstNameInput.getInput().setText("");
				mLastNameInput.getInput().setText("");
				mBIBNoInput.getInput().setText("");
				mSearchList.setAdapter(null);
			}
		});
		buttonContainer.addView(clearButton);
		viewContainer.addView(buttonContainer);

		mHeaderTabs.addTab(viewContainer);

		CTContainerStyled bibSearchViewContainer = new CTContainerStyled(
				getActivity(), headerBase);
		bibSearchViewContainer.setTabTitle("By BIB #");
		bibSearchViewContainer.setTopMargin(0);
		mBIBNoInput = new CTComponentTextInput(getActivity(),
				bibSearchViewContainer, false, "BIB #");
		// BIB entry uses the numeric input type.
		mBIBNoInput.setInputType(CTTextInputType.Numeric);
		bibSearchViewContainer.addView(mBIBNoInput);
		CTContainerHorizontal buttonContainer1 = new CTContainerHorizontal(
				getActivity(), bibSearchViewContainer);

		CTComponentButton searchButton1 = new CTComponentButton(getActivity(),
				buttonContainer1, 1);
		searchButton1.setText("Search");
		searchButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSearch();
				mSearchList.setAdapter(null);
				mSearchingName = false;
				doBIBSearch();
				hideSoftKeyboard();
			}
		});
		buttonContainer1.addView(searchButton1);
		CTComponentButton clearButton1 = new CTComponentButton(getActivity(),
				buttonContainer1, 1);
		clearButton1.setText("Clear");
		clearButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBIBNoInput.getInput().setText("");
				mSearchList.setAdapter(null);
			}
		});
		buttonContainer1.addView(clearButton1);
		bibSearchViewContainer.addView(buttonContainer1);
		mHeaderTabs.addTab(bibSearchViewContainer);

		headerBase.addView(mHeaderTabs);
		mListHeaderRoot.addView(headerBase);
		// The header is attached before the adapter is set; the adapter is null until the first
		// page arrives.
		mSearchList.addHeaderView(mListHeaderRoot);
		mSearchList.setAdapter(null);
	}

	private void setupFavoritesTab() {
		CTContainerStack favoritesPadding = new CTContainerStack(getActivity());
		favoritesPadding.setTabTitle("Favorites");

		// Add padding to the top of the container
		int padding = SeedUtils.getScaledPixels(20, getActivity());
		favoritesPadding.setPadding(0, padding, 0, 0);

		mFavoritesList = new CTContainerList(getActivity());

		// The pull-down wraps the favorites list; a refresh reloads favorites, and
		// GetRunnerSplitsTask resets the pull-down when the split request returns.
		pullDown = new CTRefreshPullDown(getActivity(), mFavoritesList);
		pullDown.setOnRefreshRequested(new CTRefreshPullDown.OnRefreshRequested() {

			@Override
			public void onRefresh() {
				getFavorites();
			}
		});
		pullDown.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		favoritesPadding.addView(mFavoritesList);
		favoritesPadding.addView(pullDown);
		mRootTabs.addTab(favoritesPadding);
		// Index 1 is the favorites tab because it was the second tab added; tapping it reloads
		// favorites before switching.
		mRootTabs.getTabButton(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFavorites();
				mRootTabs.setSelectedTab(1);
			}
		});
		// The screen opens on the search tab.
		mRootTabs.setSelectedTab(0);
	}

	/**
	 * Reads favIdList, so getFavorites must set it before calling this.
	 */
	private void fetchFavoriteSplitTimes() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		// Comma-joined ids from parseFavIds; with no favorites this is an empty string and the
		// request is still sent.
		parameters.put("idParticipants", favIdList);
		new GetRunnerSplitsTask().execute(parameters);
	}

	/**
	 * Each call creates a new half-transparent overlay with a running throbber over mLayoutRoot
	 * and replaces the stored reference.
	 */
	private void showOverlay() {
		overlay = new CTContainerOverlay(getActivity(), true, mLayoutRoot);
		overlay.setAlpha(.5f);
		CTComponentThrobber throbber = new CTComponentThrobber(getActivity());
		overlay.addView(throbber);
		throbber.start();
		overlay.show();
	}

	private void hideSoftKeyboard() {
		View currentFocus = getActivity().getCurrentFocus();
		// Hides the keyboard from the focused view, such as the text input.
		if (currentFocus == null)
			return;
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load further ahead while the list is flinging
		if (scrollState == SCROLL_STATE_FLING) {
			remainingPagesBeforeRefresh = 3;
		} else {
			remainingPagesBeforeRefresh = 2;
		}
	}

	/**
	 * True from the start of doNameSearch or doBIBSearch until the task posts or is cancelled; it
	 * blocks scroll-triggered searches in between.
	 */
	private boolean isReloading = false;
	private PerformSearchTask searchTask;
	/**
	 * Created lazily in resetSearch and reused by every search; each search call puts or removes
	 * its own keys so that values from the other mode do not carry over.
	 */
	private HashMap<String, String> params;
	private ParticipantQueryArrayAdapter favoritesListAdapter;
	/**
	 * Comma-separated participant ids of the current favorites, consumed by
	 * fetchFavoriteSplitTimes.
	 */
	private String favIdList;
	private boolean mSearchingName = true;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: 120 rows loaded, threshold 2 * 30 = 60; with 10 rows visible from row 50 the
		// last is 60, which is not above 120 - 60, but from row 51 it is 61 and the next page is
		// requested.
		final int lastVisibibleItem = firstVisibleItem + visibleItemCount;
		if (!isReloading
				&& (lastVisibibleItem > (totalItemCount - remainingPagesBeforeRefresh
						* MAX_PAGE_COUNT))) {
			if (mSearchingName) {
				doNameSearch();
			} else {
				doBIBSearch();
			}
		}

		// While a page is loading and the user has reached the very end of a list holding at least
		// one full page, the overlay is shown and the listener is detached so it is not shown
		// again on each scroll callback; onPostExecute reattaches it.
		if (isReloading && (lastVisibibleItem == totalItemCount)
				&& (totalItemCount >= MAX_PAGE_COUNT)) {
			showOverlay();
			mSearchList.setOnScrollListener(null);
		}
	}

	/**
	 * Cancels any running search, refreshes idMeeting from the settings and restarts paging at
	 * offset 0.
	 */
	private void resetSearch() {
		if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
			searchTask.cancel(true);
		}
		if (params == null)
			params = new HashMap<String, String>();
		params.put("idMeeting",
				getSettings().getString(SETTINGS_ID_MEETING, ID_MEETING));
		pageStart = 0;
	}

	/**
	 * Rebuilds the favorites adapter on every call; the click listener indexes this same snapshot
	 * list, offset by the header count.
	 */
	private void getFavorites() {
		final ArrayList<Participation> marathonDataModels = Utils
				.getFavorites(getActivity());
		favoritesListAdapter = new ParticipantQueryArrayAdapter(getActivity(),
				marathonDataModels);
		mFavoritesList.setAdapter(favoritesListAdapter);
		mFavoritesList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ParticipationDetailActivity.class);
						intent.putExtra(ParticipationDetailActivity.EXTRA_DATA_MODEL,
								marathonDataModels.get(position
										- mFavoritesList.getHeaderViewsCount()));
						startActivity(intent);
					}
				});
		// The id list must be built before the split fetch, which reads favIdList.
		favIdList = parseFavIds(marathonDataModels);
		fetchFavoriteSplitTimes();
	}

	/**
	 * Joins the idParticipant values in list order; for example, ids a, b and c give "a,b,c", and
	 * an empty list gives "".
	 */
	private String parseFavIds(
			ArrayList<Participation> marathonDataModels) {
		if (marathonDataModels.size() > 0) {
			StringBuilder sb = new StringBuilder(marathonDataModels.get(0).values
					.get("idParticipant"));
			for (int i = 1; i < marathonDataModels.size(); i++) {
				sb.append(",");
				sb.append(marathonDataModels
						.get(i).values
						.get("idParticipant"));
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	private void doNameSearch() {
		// Raised before the inputs are checked, so it also stays true on the early return below.
		isReloading = true;

		String firstName = mFirstNameInput.getValue();
		if (!StringUtils.isNullOrEmpty(firstName)) {
			// Empty name fields are removed rather than sent, so a value from an earlier search
			// does not remain in the shared map.
			params.put(GetParticipationsAsyncTask.QUERY_PARAM_FIRST_NAME,
					StringUtils.encodeMapString(firstName));
		} else {
			params.remove(GetParticipationsAsyncTask.QUERY_PARAM_FIRST_NAME);
		}
		String lastname = mLastNameInput.getValue();
		if (!StringUtils.isNullOrEmpty(lastname)) {
			params.put(GetParticipationsAsyncTask.QUERY_PARAM_LAST_NAME,
					StringUtils.encodeMapString(lastname));
		} else {
			params.remove(GetParticipationsAsyncTask.QUERY_PARAM_LAST_NAME);
		}
		// A name search drops any BIB key left by a BIB search.
		params.remove(GetParticipationsAsyncTask.QUERY_PARAM_START_NOS);
		// pageStart is a row offset, not a page index: 0, 30, 60 and so on.
		params.put("pageStart",
				String.valueOf(pageStart));
		params.put("pageMaxCount",
				String.valueOf(MAX_PAGE_COUNT));

		if (StringUtils.isNullOrEmpty(firstName)
				&& StringUtils.isNullOrEmpty(lastname)) {
			// Nothing to search for
			return;
		}
		// Only the first page shows the overlay; later pages load in the background unless
		// onScroll shows it at the end of the list.
		if (pageStart == 0) {
			showOverlay();
		}
		// The new task replaces the field; onCancelled compares against it to tell whether it is
		// still the current search.
		searchTask = new PerformSearchTask();
		searchTask.execute(params);
	}

	private void doBIBSearch() {
		isReloading = true;
		// A BIB search drops the name keys; the BIB key itself is set only after the empty check.
		params.remove(GetParticipationsAsyncTask.QUERY_PARAM_FIRST_NAME);
		params.remove(GetParticipationsAsyncTask.QUERY_PARAM_LAST_NAME);
		params.put("pageStart",
				String.valueOf(pageStart));
		params.put("pageMaxCount",
				String.valueOf(MAX_PAGE_COUNT));
		String bib = mBIBNoInput.getValue();

		if (StringUtils.isNullOrEmpty(bib)) {
			// Nothing to search for
			return;
		}

		if (pageStart == 0) {
			showOverlay();
		}
		params.put(GetParticipationsAsyncTask.QUERY_PARAM_START_NOS,
				StringUtils.encodeMapString(bib));
		searchTask = new PerformSearchTask();
		searchTask.execute(params);
	}

	/**
	 * Applies a page of results to the search list and moves the paging state forward.
	 */
	private class PerformSearchTask extends GetParticipationsAsyncTask {
		private final String LOG_TAG = "PerformSearchTask";

		@Override
		protected void onPostExecute(
				final ArrayList<? extends MarathonDataModel> participations) {
			if (participations != null) {
				Log.i(LOG_TAG, String.valueOf(participations.size()));
			}
			// Cleared before anything else so that scroll callbacks triggered by the adapter
			// changes below may request the next page.
			isReloading = false;
			super.onPostExecute(participations);
			if (participations != null) {
				if (participations.size() > 0) {

					// The first page creates the adapter; its click listener looks up the tapped
					// row in this first page's list, offset by the header count.
					if (pageStart == 0) {
						adapter = new ParticipantQueryArrayAdapter(
								getActivity(), (ArrayList<Participation>) participations);
						mSearchList.setAdapter(adapter);
						mSearchList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												ParticipationDetailActivity.class);
										intent.putExtra(
												ParticipationDetailActivity.EXTRA_DATA_MODEL,
												participations.get(position
														- mSearchList
																.getHeaderViewsCount()));
										startActivity(intent);
									}
								});
					} else {
						// Later pages are appended at the current row offset.
						adapter.addData(pageStart, (ArrayList<Participation>) participations);
					}
					// Advances only after a non-empty page, which is what onResume relies on when
					// it steps back one page.
					pageStart += MAX_PAGE_COUNT;

					// Reattaches the listener, which onScroll may have detached while this page
					// was loading.
					mSearchList.setOnScrollListener(SearchFragment.this);
				} else {
					// The scroll listener is detached here, so paging stops at the first empty
					// page. The empty-result modal appears only when the first page is empty.
					mSearchList.setOnScrollListener(null);
					Log.i(LOG_TAG, "No more participations!");
                    if (pageStart == 0) {
					    Utils.showEmptySearchModal(getActivity());
                    }
				}
			} else {
				// A null result reattaches scrolling without advancing pageStart, so the next
				// trigger asks for the same offset again.
				mSearchList.setOnScrollListener(SearchFragment.this);
			}
			// Whatever the result, the overlay is dismissed.
			if (overlay != null) {
				overlay.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			// Cancelled in onPause: the overlay goes and paging is allowed again. A search
			// cancelled by a newer one leaves the newer search's state alone.
			if (searchTask == this) {
				isReloading = false;
				if (overlay != null) {
					overlay.dismiss();
				}
			}
		}
	}

	/**
	 * Receives split results for the favorites and adds those that have splits to the favorites
	 * adapter, keyed by participant id.
	 */
	private class GetRunnerSplitsTask extends
			GetParticipationSplitsAsyncTask {
		@Override
		protected void onPostExecute(
				ArrayList<? extends MarathonDataModel> marathonDataModels) {
			super.onPostExecute(marathonDataModels);
			// The pull-down is reset whether or not any results came back.
			pullDown.reset();
			HashMap<String, Result> resultSet = new HashMap<String, Result>();
			// Each item is cast to Result; entries without splits are skipped, and an empty or
			// null result leaves the adapter unchanged.
			if (marathonDataModels != null && marathonDataModels.size() > 0) {
				for (MarathonDataModel result : marathonDataModels) {
					String id = result.values
							.get("idParticipant");
					if (((Result) result).splits.size() > 0) {
						resultSet.put(id, (Result) result);
					}
				}
				favoritesListAdapter.addSplits(resultSet);
			}
		}

	}
}
