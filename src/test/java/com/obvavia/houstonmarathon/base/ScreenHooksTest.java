/*
 * Builds the start screen to check the hooks its base activity adds. These are the sliding menu
 * shown by a swipe, the settings screen whose first row toggles test_mode, the instance picker
 * that stores the picked instance and finishes, and the My Schedule item that opens the event
 * list. A SearchBar is also built on its own to check that its button passes the typed text to its
 * listener. Menu items are reached through the shadow's clickMenuItem by id, and each started
 * screen is read from the recorded intent.
 */
package com.obvavia.houstonmarathon.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon.Screen;
import com.obvavia.houstonmarathon._custom.CustomDataListActivity;
import com.obvavia.houstonmarathon._custom.activities.EventSelectorActivity;
import com.obvavia.houstonmarathon._custom.views.SearchBar;
import com.obvavia.houstonmarathon.activities.InstanceSelectorActivity;
import com.obvavia.houstonmarathon.activities.SettingsActivity;
import com.obvavia.houstonmarathon.models.Instance;
import com.obvavia.houstonmarathon.util.SeedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * What BaseFragmentActivity offers the start screen: the sliding menu, the settings screen, the
 * instance picker and "My Schedule"; and the SearchBar control.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenHooksTest {

	@Test
	public void swipeShowsTheSlidingMenuWithTheSections() {
		CustomDataListActivity activity = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		View menu = activity.findViewById(R.id.sliding_menu);
		// Screen.texts asks only the menu and its children about visibility, not the menu's
		// parents. So the entries read here even though the menu as a whole is not shown.
		assertEquals(List.of("Leaderboard", "Runner Tracking", "Settings"), Screen.texts(menu));
		assertFalse(menu.isShown());

		// The drag starts near the left edge and runs mostly sideways. It moves (200 − 20) / 4 =
		// 45 px right per step, with the looper run after each step.
		Screen.drag(activity.getWindow().getDecorView(), 20, 300, 200, 305);
		assertTrue(menu.isShown());
		assertEquals(List.of("Leaderboard", "Runner Tracking", "Settings"), Screen.texts(menu));
	}

	@Test
	public void settingsItemOpensTheSettingsScreenWhoseSwitchSetsTestMode() {
		CustomDataListActivity activity = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		// Menu item id 1 opens the settings screen.
		shadowOf(activity).clickMenuItem(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

		PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
		assertEquals("Settings", settings.getTitle().toString());
		ListView list = settings.getListView();
		shadowOf(list).performItemClick(0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("test_mode", false));
		// The first click stored true. This second click must store false, and the default of true
		// in the next read means a missing value would fail.
		shadowOf(list).performItemClick(0);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("test_mode", true));
	}

	@Test
	public void instancePickerStoresThePickedInstance() {
		CustomDataListActivity activity = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(2);
		Intent started = shadowOf(activity).getNextStartedActivity();
		InstanceSelectorActivity picker = Robolectric.buildActivity(InstanceSelectorActivity.class, started).setup().get();
		// The second row of the picker list shows "Marathon 2026".
		assertEquals("Marathon 2026", ((TextView) picker.getListView().getChildAt(1)).getText().toString());
		shadowOf(picker.getListView()).performItemClick(1);
		// Tapping position 1 stores instance id 2 in the skin settings, which are read here
		// through SeedPreferences.
		assertEquals(2, Instance.getSelectedInstanceId(SeedPreferences.getSettings(activity)));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void myScheduleOpensTheEventList() {
		CustomDataListActivity activity = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(activity);
		// The options menu is filled by hand here so that item id 10 and its title can be read.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("My Schedule", menu.findItem(10).getTitle().toString());
		shadowOf(activity).clickMenuItem(10);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventSelectorActivity.class.getName(), started.getComponent().getClassName());
		// The page title travels to the event list as a string extra.
		assertEquals("My Schedule", started.getStringExtra("com.seedlabs.pagetitle"));
	}

	@Test
	public void searchBarButtonReportsTheTypedText() {
		SearchBar bar = new SearchBar(RuntimeEnvironment.getApplication());
		List<String> queries = new ArrayList<String>();
		// queries::add becomes the listener, so every search request is appended in order.
		bar.setOnSearchRequestListener(queries::add);
		((EditText) bar.getChildAt(0)).setText("Wilson");
		((Button) bar.getChildAt(1)).performClick();
		assertEquals(List.of("Wilson"), queries);
	}
}
