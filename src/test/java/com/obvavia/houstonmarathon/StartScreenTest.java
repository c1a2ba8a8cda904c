/*
 * Checks the launcher screen under Robolectric. It sets up the start activity and reads the texts
 * its content view shows, in screen order. It then taps the view showing "Runner Tracking" and
 * expects that tap to start the search screen.
 */
package com.obvavia.houstonmarathon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obvavia.houstonmarathon._custom.CustomDataListActivity;
import com.obvavia.houstonmarathon._custom.activities.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void launcherListsTheSectionsAndOpensRunnerTracking() {
		CustomDataListActivity activity = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		View sections = activity.findViewById(android.R.id.content);
		// Screen.texts keeps only visible views, so a hidden entry would be missing from this
		// list; the list must match in both content and order.
		assertEquals(List.of("Leaderboard", "Runner Tracking", "Settings"), Screen.texts(sections));

		Screen.find(sections, "Runner Tracking").get(0).performClick();
		// The shadow records started intents without launching them. The check goes through the
		// recorded intent's component class name.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
	}
}
