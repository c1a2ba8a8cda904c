/*
 * Robolectric tests for following runners: starring rows in the search results, the Favorites tab,
 * the follow star on a runner's detail, and the limit of 20 followed runners. The followed set is
 * read back as the push manager's tags, which hold each runner's idParticipant. Before each test
 * these tags are emptied and the app is pointed at the test server. Some tests skip the screens
 * and seed follows directly with Utils.toggleFollowed.
 */
package com.obvavia.houstonmarathon.search;

import static com.obvavia.houstonmarathon.Screen.find;
import static com.obvavia.houstonmarathon.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavia.houstonmarathon.Screen;
import com.obvavia.houstonmarathon.TestSupport;
import com.obvavia.houstonmarathon._custom.activities.ParticipationDetailActivity;
import com.obvavia.houstonmarathon._custom.activities.SearchActivity;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentIcon;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A fixed window size keeps the number of laid-out rows, and so how far the scrolling test must
 * go, independent of the default device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FollowTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void resetFollowing() throws Exception {
		// Empties the followed set so each test starts with no runner followed.
		UAirship.shared().getPushManager().setTags(new HashSet<String>());
		TestSupport.pointAppAtServer(mApp);
	}

	@Test
	public void starredRunnersAreListedByLastNameWithTheirLatestRealSplit() throws Exception {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		find(root, "Last Name").get(0).setText("j");
		find(root, "Search").get(1).performClick(); // the button below the tab
		ListView search = Screen.shown(root, ListView.class).get(0);
		// Row 0 is the search form, so this waits for the form plus the four matches for "j".
		TestSupport.waitFor(() -> search.getChildCount() == 1 + 4);
		// Johnson, then Jackson: unsorted in the tag set
		Screen.first(search.getChildAt(1), CTComponentIcon.class).performClick();
		Screen.first(search.getChildAt(2), CTComponentIcon.class).performClick();
		// Set.of ignores order, so this checks only that both starred ids became tags.
		assertEquals(Set.of("99999912E1A2E7000009A00D", "99F393D9E735395820AC5B05"),
				UAirship.shared().getPushManager().getTags());

		find(root, "Favorites").get(0).performClick();
		ListView favorites = Screen.shown(root, ListView.class).get(0);
		// Rows appear before their splits arrive, so the wait also needs a duration text to be
		// shown.
		TestSupport.waitFor(() -> favorites.getChildCount() == 2 && texts(favorites).contains("Duration: 2:44:43"));
		// Jackson is on course: his last real split is 30K, the later ones are estimated
		assertEquals(List.of("108 - Brian Jackson", "Race: Marathon", "Age Group: 50-59",
				"Distance: 30K,  Time: 09:23:00", "Duration: 2:21:30"), texts(favorites.getChildAt(0)));
		// Johnson was starred first but is listed second, because the list sorts by last name.
		assertEquals(List.of("101 - Michael Johnson", "Race: Marathon", "Age Group: 30-39",
				"Distance: Finish,  Time: 09:45:23", "Duration: 2:44:43"), texts(favorites.getChildAt(1)));

		// miles from the options panel; unstar Johnson, then pull the list down
		View options = Screen.optionsIcon(activity);
		options.performClick();
		find(root, "Miles").get(0).performClick();
		// The second tap on the options icon closes the panel again.
		options.performClick();
		Screen.first(favorites.getChildAt(1), CTComponentIcon.class).performClick();
		// A 400 px downward drag from the top pulls the list to refresh, which drops the unstarred
		// runner.
		Screen.drag(favorites, 10, 10, 10, 410);
		TestSupport.waitFor(() -> favorites.getChildCount() == 1 && texts(favorites).contains("Duration: 2:21:30"));
		// Only the unit changes: 30 km is 30 / 1.609344 = 18.64 miles, shown as 18.6 mi.
		assertEquals(List.of("108 - Brian Jackson", "Race: Marathon", "Age Group: 50-59",
				"Distance: 18.6 mi,  Time: 09:23:00", "Duration: 2:21:30"), texts(favorites.getChildAt(0)));

		// The Favorites list has no form row, so the runner is at position 0.
		favorites.performItemClick(favorites.getChildAt(0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ParticipationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Jackson", ((Participation) detail.getParcelableExtra("com.obvavia.houstonmarathon.model")).values.get("lastname"));
	}

	@Test
	public void aRowScrolledIntoViewShowsNoSplitOfAnotherRunner() throws Exception {
		// Allison plus 19 runners with made-up ids makes 20 follows, and only Allison has splits.
		Utils.toggleFollowed(mApp, runner("99999912E1A2E700000A1033", "Allison"));
		for (int i = 0; i < 19; i++) {
			Utils.toggleFollowed(mApp, runner("id" + i, "Runner" + i));
		}
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		find(root, "Favorites").get(0).performClick();
		ListView favorites = Screen.shown(root, ListView.class).get(0);
		// Allison sorts first, before "Runner…", so the first row is hers once her split has
		// loaded.
		TestSupport.waitFor(() -> texts(favorites.getChildAt(0)).toString().contains("Duration: "));
		// Allison's row leaves at the top and is reused below for runners without splits
		while (favorites.getLastVisiblePosition() < 19) {
			favorites.scrollListBy(favorites.getChildAt(0).getHeight());
			// Each step waits for layout, so recycled rows are rebound before the next scroll.
			TestSupport.waitFor(() -> !favorites.isLayoutRequested());
		}
		// No visible row may keep the duration text its view showed for Allison.
		assertFalse(texts(favorites).toString().contains("Duration: "));
	}

	@Test
	public void aTwentyFirstFollowIsUndoneWithTheModal() throws Exception {
		for (int i = 0; i < 19; i++) {
			Utils.toggleFollowed(mApp, runner("id" + i, "Runner" + i));
		}
		// Jackson is the 20th follow, so he is accepted and no dialog appears.
		assertEquals("Unfollow this runner", tapFollow(runner("99F393D9E735395820AC5B05", "Jackson")));
		assertNull(ShadowDialog.getLatestDialog());

		// A 21st follow leaves the label unchanged and shows the modal instead.
		assertEquals("Follow this runner", tapFollow(runner("99999912E1A2E70000095E43", "Tesfaye")));
		assertEquals(List.of("Follow Runner", "Sorry, you may not follow more than 20 runners at once.", "OK"),
				texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		assertFalse(Utils.isFollowing("99999912E1A2E70000095E43"));
		// The refused follow is undone, and the count stays at 20.
		assertEquals(20, Utils.getFavorites(mApp).size());
	}

	/**
	 * Builds a runner with only an id, a last name and an event key, and no splits.
	 */
	private static Participation runner(String id, String lastName) {
		Participation runner = new Participation();
		runner.values.put("idParticipant", id);
		runner.values.put("lastname", lastName);
		runner.values.put("eventKey", "MARA");
		return runner;
	}

	/** Taps the follow star on the runner's detail; gives the follow cell's text after. */
	private String tapFollow(Participation runner) {
		// Uses the same extra key that the list uses when it opens a runner's detail.
		Intent intent = new Intent(mApp, ParticipationDetailActivity.class)
				.putExtra("com.obvavia.houstonmarathon.model", runner);
		View root = Robolectric.buildActivity(ParticipationDetailActivity.class, intent).setup().get()
				.getWindow().getDecorView();
		TextView follow = find(root, "Follow this runner").get(0);
		((ViewGroup) follow.getParent()).getChildAt(1).performClick();
		return follow.getText().toString();
	}
}
