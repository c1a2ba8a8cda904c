/*
 * Checks LeaderboardActivity against a local results server, opened with the key and title map the
 * event list hands on. start points the app at a new server and calls open, which clears cached
 * age groups, builds the activity and keeps its controller, activity and list in fields; loaded
 * waits until the overlay is gone and returns the list texts. The tests cover the leader page, the
 * test-mode address, the options panel's filters, the no-data modal, pull-to-refresh and its
 * single request per pull, recreation, the tap to a runner, and leaving during a reload.
 */
package com.obvavia.houstonmarathon.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvavia.houstonmarathon.Screen;
import com.obvavia.houstonmarathon.TestSupport;
import com.obvavia.houstonmarathon._custom.activities.LeaderboardActivity;
import com.obvavia.houstonmarathon._custom.activities.ParticipationDetailActivity;
import com.obvavia.houstonmarathon._custom.asynctasks.HoustonAPIAsyncTask;
import com.obvavia.houstonmarathon._custom.models.AgeGroup;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon._custom.views.CTRefreshPullDown;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerList;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerOverlay;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerPanel;
import com.obvavia.houstonmarathon.util.SeedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private LeaderboardActivity activity;
	private ListView list;
	/**
	 * Replaced by each open and read by the helpers, so a test that recreates the screen must
	 * refresh activity and list by hand.
	 */
	private ActivityController<LeaderboardActivity> controller;

	/**
	 * Opens the leaderboard of an event as the event list does and waits for its load.
	 */
	private List<String> start(String key, String name) throws Exception {
		TestSupport.pointAppAtServer(app);
		// open alone leaves the server as it is, so a test can arrange addresses itself before
		// opening.
		return open(key, name);
	}

	private List<String> open(String key, String name) throws Exception {
		// Age groups are kept in a shared list; clearing it keeps groups from an earlier test out
		// of the panel.
		AgeGroup.getInstance().allAgeGroups.clear();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("nameText", name);
		Intent intent = new Intent(app, LeaderboardActivity.class).putExtra(LeaderboardActivity.INTENT_PARAMS, params);
		controller = Robolectric.buildActivity(LeaderboardActivity.class, intent).setup();
		activity = controller.get();
		list = Screen.first(activity.getWindow().getDecorView(), CTContainerList.class);
		return loaded();
	}

	/**
	 * The texts of the list once it is loaded (no overlay left).
	 */
	private List<String> loaded() throws Exception {
		// The overlay covers the list while it loads; its removal marks the end of a load, not
		// that data arrived.
		TestSupport.waitFor(() -> Screen.first(activity.getWindow().getDecorView(), CTContainerOverlay.class) == null);
		return Screen.texts(list);
	}

	@Test
	public void showsThePageOfLeadersAtTheFarthestSplitWithData() throws Exception {
		// Diff is each time minus the leader's: 2:23:37 minus 2:10:58 is +12:39, and the leader
		// himself shows -.
		assertEquals(List.of("Marathon", "Split: Finish", "Filtering by Male", "Rank", "Name", "Time", "Diff",
				"1", "Daniel Kiprono (KEN)", "2:10:58", "-", "2", "Jose Ramirez (MEX)", "2:23:37", "+12:39"),
				start("MARA", "Marathon").subList(0, 15));
		// Header views are not counted, leaving nine leaders on the page.
		assertEquals(9, list.getCount() - list.getHeaderViewsCount());
	}

	@Test
	public void inTestModeSplitsAndLeadersComeFromTheTestAddress() throws Exception {
		start("MARA", "Marathon");
		// The address the first load used, kept so it can be stored as API_URL once that server
		// has stopped.
		String firstUrl = HoustonAPIAsyncTask.URL;
		// a test server at a new address; the first one stops
		String testUrl = TestSupport.pointAppAtServer(app);
		// API_URL now names the stopped server, so only a load from TEST_API_URL can fill the
		// list.
		app.getSharedPreferences(SeedPreferences.getSelectedSkin(app), Context.MODE_PRIVATE).edit()
				.putString("API_URL", firstUrl).putString("TEST_API_URL", testUrl).commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("test_mode", true).commit();
		// open rather than start, so the new server is not replaced before the screen loads.
		assertEquals(List.of("Marathon", "Split: Finish", "Filtering by Male", "Rank", "Name", "Time", "Diff",
				"1", "Daniel Kiprono (KEN)"), open("MARA", "Marathon").subList(0, 9));
	}

	@Test
	public void genderAgeGroupAndResetReloadTheListWhenThePanelCloses() throws Exception {
		start("MARA", "Marathon");
		View icon = Screen.optionsIcon(activity);
		CTContainerPanel panel = Screen.first(activity.getWindow().getDecorView(), CTContainerPanel.class);

		icon.performClick();
		Screen.find(panel, "Female").get(0).performClick();
		// A choice alone changes nothing; the list still shows the men until the panel is closed.
		assertTrue(Screen.texts(list).contains("Daniel Kiprono (KEN)"));
		icon.performClick();
		assertEquals(List.of("Marathon", "Split: Finish", "Filtering by Female", "Rank", "Name", "Time", "Diff",
				"1", "Almaz Tesfaye (ETH)"), loaded().subList(0, 9));

		icon.performClick();
		List<String> options = Screen.texts(panel);
		// The age groups are the last seven options, Reset included.
		assertEquals(List.of("Age Group", "18-29", "30-39", "40-49", "50-59", "60+", "Reset"),
				options.subList(options.size() - 7, options.size()));
		Screen.find(panel, "60+").get(0).performClick();
		icon.performClick();
		// With Female and 60+ the farthest split holding data is the half, with a single runner.
		assertEquals(List.of("Marathon", "Split: Half", "Filtering by Female ages 60+", "Rank", "Name", "Time", "Diff",
				"1", "Kate Benson (USA)", "2:28:25", "-"), loaded());

		icon.performClick();
		Screen.find(panel, "Reset").get(0).performClick();
		icon.performClick();
		assertEquals(List.of("Marathon", "Split: Finish", "Filtering by Male", "Rank", "Name", "Time", "Diff",
				"1", "Daniel Kiprono (KEN)"), loaded().subList(0, 9));
		// Reset is stored too: the male filter is back in the settings.
		assertTrue(Utils.isLeaderboardMale(app));
	}

	@Test
	public void noSplitWithDataOrAFailedLoadShowsTheNoDataModal() throws Exception {
		// the 5K has no runners yet; an unknown event's splits are answered 404
		for (String key : new String[] { "5K", "NONE" }) {
			// The header still shows the title and the filter but no split and no leaders.
			assertEquals(List.of("5K Run", "Filtering by Male"), start(key, "5K Run"));
			Dialog modal = ShadowDialog.getLatestDialog();
			assertTrue(modal.isShowing());
			assertTrue(Screen.texts(modal.getWindow().getDecorView()).contains(Utils.NO_LEADERBOARD_MESSAGE));
			// Dismissed so the next case's modal is the latest dialog.
			modal.dismiss();
		}
	}

	@Test
	public void pullingTheListDownReloadsIt() throws Exception {
		start("MARA", "Marathon");
		// Changed behind the screen's back; only the reload started by the pull shows it.
		Utils.setLeaderboardMale(app, false);
		// A 400-pixel pull down starting at y 100.
		Screen.drag(list, 100, 100, 100, 500);
		TestSupport.waitFor(() -> Screen.texts(list).contains("Almaz Tesfaye (ETH)"));
		assertTrue(Screen.texts(list).contains("Filtering by Female"));
	}

	@Test
	public void aPullAsksForOneRefreshUntilTheReloadEnds() throws Exception {
		start("MARA", "Marathon");
		CTRefreshPullDown pullDown = Screen.first(activity.getWindow().getDecorView(), CTRefreshPullDown.class);
		AtomicInteger refreshes = new AtomicInteger();
		// Counts the refresh requests the pull-down view makes, in place of its own handler.
		pullDown.setOnRefreshRequested(refreshes::incrementAndGet);
		Screen.drag(list, 100, 100, 100, 500);
		// a tap on the list while it refreshes
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_UP, 100);
		// The tap during the refresh did not ask again.
		assertEquals(1, refreshes.get());

		// once the reload ends the next pull asks again, once, though the finger moves back above
		// its start before it lifts
		pullDown.reset();
		touch(MotionEvent.ACTION_DOWN, 100);
		for (int y = 200; y <= 500; y += 100)
			touch(MotionEvent.ACTION_MOVE, y);
		// The finger ends far above its start, yet the pull still counts once because it passed
		// the threshold on the way down.
		touch(MotionEvent.ACTION_MOVE, -2000);
		touch(MotionEvent.ACTION_MOVE, -2100);
		touch(MotionEvent.ACTION_UP, -2100);
		// One request for each pull, two in all.
		assertEquals(2, refreshes.get());
	}

	private void touch(int action, float y) {
		long time = SystemClock.uptimeMillis();
		// Down time and event time are the same, x stays at 100 and no meta keys are held.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100, y, 0));
		// Runs the work the touch posted to the main looper before the next event is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRecreatedScreenHoldsOneLeaderboard() throws Exception {
		start("MARA", "Marathon");
		controller.recreate();
		// recreate makes a new activity, so the fields are pointed at it and its list.
		activity = controller.get();
		list = Screen.first(activity.getWindow().getDecorView(), CTContainerList.class);
		loaded();
		// Counts only shown lists, so a second visible leaderboard fails this while a hidden
		// leftover does not.
		assertEquals(1, Screen.shown(activity.getWindow().getDecorView(), CTContainerList.class).size());
	}

	@Test
	public void aTapOnALeaderOpensTheRunner() throws Exception {
		start("MARA", "Marathon");
		// position 0 is the list header
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ParticipationDetailActivity.class.getName(), started.getComponent().getClassName());
		MarathonDataModel runner = started.getParcelableExtra(ParticipationDetailActivity.EXTRA_DATA_MODEL);
		assertEquals("Jose", runner.values.get("firstname"));
		assertEquals("99999912E1A2E7000009464A", runner.values.get("idParticipant"));
		// The event title comes from nameText in the intent's params.
		assertEquals("Marathon", runner.values.get("eventTitle"));
	}

	@Test
	public void leavingTheScreenWhileItReloadsTakesTheOverlayAwayAndComingBackReloads() throws Exception {
		start("MARA", "Marathon");
		View icon = Screen.optionsIcon(activity);
		icon.performClick();
		Screen.find(activity.getWindow().getDecorView(), "Female").get(0).performClick();
		icon.performClick();
		// Closing the panel after the change starts a reload behind the overlay.
		assertNotNull(Screen.first(activity.getWindow().getDecorView(), CTContainerOverlay.class));
		controller.pause();
		// Pausing takes the overlay away even though the reload was cut short.
		loaded();
		controller.resume();
		// The resume loads again and the female list appears.
		TestSupport.waitFor(() -> Screen.texts(list).contains("Almaz Tesfaye (ETH)"));
	}
}
