/*
 * Checks EventSelectorActivity, the list of a meeting's events, against a local results server.
 * start points the app at a new server, can change one skin setting first, opens the screen and
 * waits until its loading overlay is gone, returning the list; tap clicks a row and returns
 * whatever that started. The tests cover which events are listed and what a tap hands to
 * LeaderboardActivity, the not-started modal and the two settings that skip it, the modal that
 * closes the screen after a failed or empty load, and the options panel whose unit and gender
 * choices are stored.
 */
package com.obvavia.houstonmarathon.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obvavia.houstonmarathon.Screen;
import com.obvavia.houstonmarathon.TestSupport;
import com.obvavia.houstonmarathon._custom.activities.EventSelectorActivity;
import com.obvavia.houstonmarathon._custom.activities.LeaderboardActivity;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerList;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerOverlay;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerPanel;
import com.obvavia.houstonmarathon.util.SeedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventSelectorTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by each call to start and read by tap and the assertions, so start must run before
	 * either.
	 */
	private EventSelectorActivity activity;

	private SharedPreferences skin() {
		// Skin settings live in a preferences file named after the selected skin, not in the
		// default preferences.
		return app.getSharedPreferences(SeedPreferences.getSelectedSkin(app), Context.MODE_PRIVATE);
	}

	/**
	 * Opens the event list with one skin setting changed (key null: none; %s in the value: the
	 * server's address) and waits for its load.
	 */
	private ListView start(String key, String value) throws Exception {
		String url = TestSupport.pointAppAtServer(app);
		if (key != null) {
			// String.format leaves a value without %s unchanged, so only values holding %s get the
			// server address put in.
			skin().edit().putString(key, String.format(value, url)).commit();
		}
		activity = Robolectric.buildActivity(EventSelectorActivity.class).setup().get();
		// The overlay is removed when the load ends, whether it succeeded or not.
		TestSupport.waitFor(() -> Screen.first(activity.getWindow().getDecorView(), CTContainerOverlay.class) == null);
		return Screen.first(activity.getWindow().getDecorView(), CTContainerList.class);
	}

	private Intent tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		// Null when the tap started nothing, as with the not-started modal.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTheEventsNotExcludedAndATapOpensTheLeaderboard() throws Exception {
		ListView list = start(null, null);
		assertEquals(List.of("Marathon", "Half Marathon", "5K Run"), Screen.texts(list));

		// Position 1 is the second event, Half Marathon; this list has no header row.
		Intent started = tap(list, 1);
		assertEquals(LeaderboardActivity.class.getName(), started.getComponent().getClassName());
		HashMap<?, ?> params = (HashMap<?, ?>) started.getSerializableExtra(LeaderboardActivity.INTENT_PARAMS);
		assertEquals("HALF", params.get("key"));
		assertEquals("Half Marathon", params.get("nameText"));
		// The event key, its title and the race id all travel in one serializable map.
		assertEquals("99999912E1A2E70000000102", params.get("idRace"));

		// phrases of the setting, in any case, replace the default ones
		list = start("EXCLUDE_EVENTS_FILTER_STR", "5k,HALF");
		assertEquals(List.of("Marathon", "Marathon Wheelchairs"), Screen.texts(list));
	}

	@Test
	public void anEventNotStartedShowsTheModalUnlessTheDateCheckIsIgnoredOrInTestMode() throws Exception {
		ListView list = start(null, null);
		// The 5K Run at position 2 has not started yet, so the tap opens the modal instead of the
		// leaderboard.
		assertNull(tap(list, 2));
		Dialog modal = ShadowDialog.getLatestDialog();
		assertTrue(modal.isShowing());
		assertTrue(Screen.texts(modal.getWindow().getDecorView()).contains(Utils.LVC_EVENT_NOT_STARTED_MSG));

		// An int flag in the skin settings, read at each tap, so it takes effect on the list
		// already open.
		skin().edit().putInt("IGNORE_DATE_CHECK", 1).commit();
		Intent started = tap(list, 2);
		assertEquals("5K", ((HashMap<?, ?>) started.getSerializableExtra(LeaderboardActivity.INTENT_PARAMS)).get("key"));

		skin().edit().putInt("IGNORE_DATE_CHECK", 0).commit();
		// Setting the flag back to 0 brings the modal back.
		assertNull(tap(list, 2));
		// Test mode sits in the default preferences, not the skin's, and also lets the tap
		// through.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("test_mode", true).commit();
		assertEquals(LeaderboardActivity.class.getName(), tap(list, 2).getComponent().getClassName());
	}

	@Test
	public void aFailedOrEmptyLoadShowsAModalThatClosesTheScreen() throws Exception {
		// an unknown meeting is answered 404; the meetings call answers without "events"
		String[][] cases = { { "ID_MEETING", "UNKNOWN", Utils.ERROR_MESSAGE },
				{ "API_URL", "%s/meetinginfo/meetings?apiKey=k&x=", Utils.NO_LEADERBOARD_MESSAGE } };
		for (String[] c : cases) {
			start(c[0], c[1]);
			Dialog modal = ShadowDialog.getLatestDialog();
			assertTrue(Screen.texts(modal.getWindow().getDecorView()).contains(c[2]));
			// The screen stays open while the modal shows and finishes only once its button is
			// pressed.
			assertFalse(activity.isFinishing());
			Screen.first(modal.getWindow().getDecorView(), Button.class).performClick();
			TestSupport.waitFor(() -> activity.isFinishing());
		}
	}

	@Test
	public void theOptionsIconTogglesThePanelWhoseChoicesAreStored() throws Exception {
		start(null, null);
		View icon = Screen.optionsIcon(activity);
		View screen = activity.getWindow().getDecorView();
		CTContainerPanel panel = Screen.first(screen, CTContainerPanel.class);

		icon.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Miles and Female are chosen and the panel closed; both are then read back as stored
		// settings.
		Screen.find(panel, "Miles").get(0).performClick();
		Screen.find(panel, "Female").get(0).performClick();
		icon.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(Utils.isUnitsKM(app));
		assertFalse(Utils.isLeaderboardMale(app));

		icon.performClick();
		// Reset also closes the panel and restores kilometers and the male filter.
		Screen.find(panel, "Reset").get(0).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(Utils.isUnitsKM(app));
		assertTrue(Utils.isLeaderboardMale(app));
	}
}
