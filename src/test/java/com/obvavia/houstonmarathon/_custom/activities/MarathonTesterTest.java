package com.obvavia.houstonmarathon._custom.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon.Screen;
import com.obvavia.houstonmarathon.TestSupport;
import com.obvavia.houstonmarathon._custom.asynctasks.HoustonAPIAsyncTask;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.util.MapsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarathonTesterTest {

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	/** Clicks the button and waits until the list shows the rows. */
	private static void press(Activity activity, int button, String... shown) throws Exception {
		activity.findViewById(button).performClick();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		List<String> expected = List.of(shown);
		try {
			TestSupport.waitFor(() -> rows(list).equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, rows(list));
			throw e;
		}
	}

	@Test
	public void buttonsListTheDataTapsPickParametersAndTheMapMarksKm() throws Exception {
		TestSupport.pointAppAtServer(RuntimeEnvironment.getApplication());
		// as at the app's start, before the tester's onCreate reads the address from the settings
		HoustonAPIAsyncTask.URL = HoustonAPIAsyncTask.PRODUCTION_URL;
		MarathonTester activity = Robolectric.buildActivity(MarathonTester.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);

		// the route from encodedPath, and a marker at the typed km (km 0 when it doesn't parse)
		GoogleMap map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
		ArrayList<LatLng> route = new ArrayList<LatLng>(map.getPolylines().get(0).getPoints());
		assertEquals(101, route.size());
		assertEquals(29.76015, route.get(0).latitude, 1e-9);
		assertEquals(-95.35728, route.get(0).longitude, 1e-9);
		EditText km = (EditText) activity.findViewById(R.id.km_edit_text);
		km.setText("10");
		activity.findViewById(R.id.km_button).performClick();
		km.setText("abc");
		activity.findViewById(R.id.km_button).performClick();
		List<Marker> markers = map.getMarkers();
		assertEquals("10.0", markers.get(0).getTitle());
		assertEquals(MapsUtil.getPosition(route, 10).latitude, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(MapsUtil.getPosition(route, 10).longitude, markers.get(0).getPosition().longitude, 1e-9);
		assertEquals("0.0", markers.get(1).getTitle());
		assertEquals(route.get(0).latitude, markers.get(1).getPosition().latitude, 1e-6);
		assertEquals("abc", km.getText().toString());

		press(activity, R.id.button3, "City Marathon Weekend");
		press(activity, R.id.get_events_button, "Marathon", "Half Marathon", "Marathon Wheelchairs", "5K Run");
		// the tester's default event results: men from Mexico
		list.performItemClick(null, 0, 0);
		press(activity, R.id.get_event_result_button, "Jose Ramirez");
		press(activity, R.id.get_events_button, "Marathon", "Half Marathon", "Marathon Wheelchairs", "5K Run");
		// an event tap picks the event of the later calls
		list.performItemClick(null, 2, 2);
		press(activity, R.id.get_geotrack_ids_button, "mara");
		press(activity, R.id.get_split_configs_button, " - 5K", " - 10K", " - Half", " - 30K", " - 40K", " - Finish");
		// a split tap picks the split of the leaders (at the first split both men are listed)
		list.performItemClick(null, 5, 5);
		press(activity, R.id.get_split_leaders_button, "Josh Pearson");

		// the tester's default participants, men only (its default sex)
		press(activity, R.id.button2, "Daniel Kiprono", "Jose Ramirez", "Michael Johnson", "Brian Jackson", "David Wilson");
		list.performItemClick(null, 3, 3);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ParticipationDetailActivity.class.getName(), detail.getComponent().getClassName());
		Participation runner = detail.getParcelableExtra(ParticipationDetailActivity.EXTRA_DATA_MODEL);
		assertEquals("108", runner.values.get("startNo"));
		// the tap narrowed the results to that runner
		press(activity, R.id.get_result_button, "Brian Jackson");

		activity.findViewById(R.id.get_leaderboard).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LeaderboardActivity.class.getName(), intent.getComponent().getClassName());
		LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get();
		ListView leaders = Screen.first(board.findViewById(R.id.leaderboard_activity_layout_root), ListView.class);
		TestSupport.waitFor(() -> leaders.getCount() > leaders.getHeaderViewsCount());
		// the wheelchair event's leaders at its farthest split with data
		assertEquals(1, leaders.getCount() - leaders.getHeaderViewsCount());
		assertEquals("Josh Pearson", leaders.getItemAtPosition(leaders.getHeaderViewsCount()).toString());
	}
}
