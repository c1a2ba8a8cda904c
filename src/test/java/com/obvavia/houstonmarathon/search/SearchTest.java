/*
 * Robolectric tests for SearchActivity's search screen: name search with paging, BIB search,
 * Clear, empty and unmatched queries, lifecycle changes during and after a search, recreation, and
 * the stored distance unit in the options panel. The search form is row 0 of the result ListView,
 * so an empty list has a count of 1, and each result adds one to it. Before each test, setup
 * empties the push tags and the cached age groups, points the app at the test server, builds the
 * activity and finds the list.
 */
package com.obvavia.houstonmarathon.search;

import static com.obvavia.houstonmarathon.Screen.find;
import static com.obvavia.houstonmarathon.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavia.houstonmarathon.Screen;
import com.obvavia.houstonmarathon.TestSupport;
import com.obvavia.houstonmarathon._custom.activities.ParticipationDetailActivity;
import com.obvavia.houstonmarathon._custom.activities.SearchActivity;
import com.obvavia.houstonmarathon._custom.models.AgeGroup;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerOverlay;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The controller is kept so tests can pause, restart or recreate the same activity.
	 */
	private ActivityController<SearchActivity> mController;
	private SearchActivity mActivity;
	private View mRoot;
	private ListView mList;

	@Before
	public void startScreen() throws Exception {
		UAirship.shared().getPushManager().setTags(new HashSet<String>());
		AgeGroup.getInstance();
		// Empties the static age group list, so rows have to fetch their age group as the first
		// test expects.
		AgeGroup.allAgeGroups.clear();
		TestSupport.pointAppAtServer(RuntimeEnvironment.getApplication());
		mController = Robolectric.buildActivity(SearchActivity.class).setup();
		mActivity = mController.get();
		mRoot = mActivity.getWindow().getDecorView();
		View field = find(mRoot, "Last Name").get(0);
		// Walks up from the Last Name field to the ListView that holds the form as its first row.
		while (!(field instanceof ListView)) {
			field = (View) field.getParent();
		}
		mList = (ListView) field;
	}

	@Test
	public void nameSearchPagesByThirtyFillsTheRowsAndOpensTheRunner() throws Exception {
		TextView lastName = find(mRoot, "Last Name").get(0);
		lastName.setText("son");
		tap("Search");
		// the first page alone, before the list asks for more
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long deadline = System.currentTimeMillis() + 10000;
		// Runs one task at a time and stops as soon as the first page lands, before scrolling asks
		// for the next page. An idle looper sleeps 5 ms so background loading can finish, and the
		// loop gives up after 10 seconds.
		while (mList.getAdapter().getCount() == 1 && System.currentTimeMillis() < deadline) {
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
		}
		// A name search loads 30 results per page.
		assertEquals(1 + 30, mList.getAdapter().getCount());
		// The second page adds only Dickson, the 31st match, at list position 31.
		TestSupport.waitFor(() -> mList.getAdapter().getCount() == 1 + 31);
		assertEquals("Dickson", ((Participation) mList.getItemAtPosition(31)).values.get("lastname"));

		// the age group is fetched, then filled into the row
		TestSupport.waitFor(() -> texts(mList.getChildAt(1)).contains("Age Group: 30-39"));
		assertEquals(List.of("101 - Michael Johnson", "Race: Marathon", "Age Group: 30-39", "", ""),
				texts(mList.getChildAt(1)));
		// Position 1 is the first result, Johnson, below the form.
		mList.performItemClick(mList.getChildAt(1), 1, 0);
		Intent detail = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ParticipationDetailActivity.class.getName(), detail.getComponent().getClassName());
		Participation runner = detail.getParcelableExtra("com.obvavia.houstonmarathon.model");
		assertEquals("99999912E1A2E7000009A00D", runner.values.get("idParticipant"));

		// back from the detail, the last page of the name search is loaded again in place of its
		// earlier rows, though the BIB tab was picked before leaving
		Object lastRow = mList.getItemAtPosition(31);
		// The BIB tab is picked and then the pause-to-resume cycle stands in for returning from
		// the detail screen.
		find(mRoot, "By BIB #").get(0).performClick();
		mController.pause().stop().restart().start().resume();
		// A different object at position 31 shows the page was loaded again, not kept.
		TestSupport.waitFor(() -> mList.getItemAtPosition(31) != lastRow);
		// Waits so any extra page load would happen before the counts are checked.
		runFor(300);
		assertEquals(1 + 31, mList.getAdapter().getCount());
		assertEquals("Dickson", ((Participation) mList.getItemAtPosition(31)).values.get("lastname"));

		find(mRoot, "By Name").get(0).performClick();
		tap("Clear");
		assertEquals("", lastName.getText().toString());
		// Clear leaves only the form row.
		assertEquals(1, mList.getAdapter().getCount());
	}

	@Test
	public void bibSearchFindsTheRunnerAndClearEmptiesIt() throws Exception {
		find(mRoot, "By BIB #").get(0).performClick();
		TextView bib = find(mRoot, "BIB #").get(0);
		bib.setText("108");
		tap("Search");
		TestSupport.waitFor(() -> mList.getChildCount() > 1 && texts(mList.getChildAt(1)).contains("Age Group: 50-59"));
		assertEquals(List.of("108 - Brian Jackson", "Race: Marathon", "Age Group: 50-59", "", ""),
				texts(mList.getChildAt(1)));
		// The form row plus the one runner with BIB 108.
		assertEquals(2, mList.getAdapter().getCount());

		tap("Clear");
		assertEquals("", bib.getText().toString());
		assertEquals(1, mList.getAdapter().getCount());
	}

	@Test
	public void emptyNamesSendNothingAndNoMatchShowsTheModalOnce() throws Exception {
		tap("Search");
		// An empty name must send nothing, so waiting shows that no rows and no dialog appear.
		runFor(300);
		assertEquals(1, mList.getAdapter().getCount());
		assertNull(ShadowDialog.getLatestDialog());

		// a search with results leaves the list paging; one without must not search again
		find(mRoot, "Last Name").get(0).setText("son");
		tap("Search");
		// The search with results is awaited first, so the unmatched one runs while the list is
		// still paging.
		TestSupport.waitFor(() -> mList.getAdapter().getCount() == 1 + 31);
		find(mRoot, "Last Name").get(0).setText("zzz");
		tap("Search");
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		List<String> modal = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals(List.of("Runner Tracking", "No runners found matching the search request.", "OK"), modal);
		ShadowDialog.getLatestDialog().dismiss();

		find(mRoot, "By BIB #").get(0).performClick();
		runFor(500);
		// Switching tabs after dismissing the modal must not search again, so exactly one dialog
		// is ever shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The message must not be shown in the screen's own views either.
		assertTrue(find(mRoot, "No runners found matching the search request.").isEmpty());
	}

	@Test
	public void leavingWhileTheFirstPageLoadsTakesTheOverlayAway() throws Exception {
		find(mRoot, "Last Name").get(0).setText("son");
		tap("Search");
		// Pauses and resumes while the first page is still loading; the overlay must still be
		// removed.
		mController.pause().resume();
		TestSupport.waitFor(() -> Screen.first(mRoot, CTContainerOverlay.class) == null);
	}

	@Test
	public void aRecreatedScreenHoldsOneSearch() throws Exception {
		mController.recreate();
		// The recreated screen has exactly one Favorites tab, not a second search added on top of
		// the first.
		assertEquals(1, find(mController.get().getWindow().getDecorView(), "Favorites").size());
	}

	@Test
	public void theOptionsPanelMarksTheStoredUnit() throws Exception {
		Utils.setUnitsKM(mActivity, false);
		// A new activity is built so the panel reads the miles setting stored just before.
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Screen.optionsIcon(activity).performClick();
		View root = activity.getWindow().getDecorView();
		assertTrue(find(root, "Miles").get(0).isSelected());
		assertFalse(find(root, "Kilometers").get(0).isSelected());
	}

	/** Taps the last shown view with that text: below a tab of the same name, the button. */
	private void tap(String text) {
		List<TextView> found = find(mRoot, text);
		// The last match is the button when a tab has the same text.
		found.get(found.size() - 1).performClick();
	}

	/** Runs the main looper for about the given time, for work that must not happen. */
	private static void runFor(int millis) throws InterruptedException {
		// Integer division sets the number of rounds: 300 ms gives 15 rounds of idle and a 20 ms
		// sleep, and 310 ms also gives 15.
		for (int i = 0; i < millis / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A final idle runs any work posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
