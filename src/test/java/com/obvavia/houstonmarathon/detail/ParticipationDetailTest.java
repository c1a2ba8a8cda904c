/*
 * Opens ParticipationDetailActivity for runners built the way search rows hand them on, against a
 * local results server, and reads back what the screen shows. open builds the activity through
 * build, which points the app at a new server, and waits until loaded sees the map and the split
 * table; shown, text and map read the screen for the assertions. The tests cover an active runner
 * with real and estimated splits and the tap to the full map, a finished runner in miles,
 * following and unfollowing, a screen left and recreated while it loads, and the pull-down reload.
 * GoogleMapActivityTest reuses runner, track and map.
 */
package com.obvavia.houstonmarathon.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.obvavia.houstonmarathon.Screen;
import com.obvavia.houstonmarathon.TestSupport;
import com.obvavia.houstonmarathon._custom.activities.GoogleMapActivity;
import com.obvavia.houstonmarathon._custom.activities.ParticipationDetailActivity;
import com.obvavia.houstonmarathon._custom.models.AgeGroup;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.util.MapsUtil;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.urbanairship.UAirship;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ParticipationDetailTest {

	/**
	 * Participant id of the runner built by jackson; the follow state and the map intent are
	 * checked against it.
	 */
	static final String ID_108 = "99999912E1A2E70000095A13";

	/** A runner as a search row hands it to the detail. */
	static Participation runner(String... kv) {
		// Pairs are read two at a time, so kv must have even length; an odd one reads one index
		// past the array.
		Participation p = new Participation();
		for (int i = 0; i < kv.length; i += 2)
			p.values.put(kv[i], kv[i + 1]);
		// Put after the pairs, so these two keys always win over the same keys passed in.
		p.values.put("idMeeting", TestSupport.ID_MEETING);
		p.values.put("eventKey", "MARA");
		return p;
	}

	static Participation jackson() {
		return runner("idParticipant", ID_108, "firstname", "Brian", "lastname", "Jackson", "startNo", "108",
				"ageGroup", "M-50", "nationality", "USA", "sex", "M", "status", "A");
	}

	static String track() throws Exception {
		// Reads the encoded polyline of the first entry under tracks in a classpath resource;
		// every map assertion decodes this same string.
		return new ObjectMapper().readTree(ParticipationDetailTest.class.getResourceAsStream("/resultsapi/race-data.json"))
				.get("tracks").get(0).get("encodedPath").getTextValue();
	}

	/** Opens the detail and waits until it is loaded. */
	static Activity open(Participation runner) throws Exception {
		final Activity activity = build(runner).setup().get();
		// setup returns before the server answers, so the wait is needed before any text is read.
		TestSupport.waitFor(() -> loaded(activity));
		return activity;
	}

	/** The detail of the runner, not yet created, against a new results server. */
	static ActivityController<ParticipationDetailActivity> build(Participation runner) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Each call sets up a new server, so a test that builds twice talks to a fresh one each
		// time.
		TestSupport.pointAppAtServer(context);
		Intent intent = new Intent(context, ParticipationDetailActivity.class);
		intent.putExtra(ParticipationDetailActivity.EXTRA_DATA_MODEL, runner);
		return Robolectric.buildActivity(ParticipationDetailActivity.class, intent);
	}

	/** Whether the map is shown and the splits are listed. */
	static boolean loaded(Activity activity) {
		// Both conditions are needed: the map can show before the split table has its Duration
		// header.
		return map(activity).isShown() && shown(activity).contains("Duration");
	}

	static MapView map(Activity activity) {
		return Screen.first(activity.getWindow().getDecorView(), MapView.class);
	}

	/** The non-empty texts shown in the activity's content, in order. */
	static List<String> shown(Activity activity) {
		List<String> texts = Screen.texts(activity.findViewById(android.R.id.content));
		// Empty labels are dropped so the joined string in the assertions has no empty slots
		// between its separators.
		texts.removeIf(String::isEmpty);
		return texts;
	}

	static TextView text(Activity activity, String text) {
		List<TextView> found = Screen.find(activity.findViewById(android.R.id.content), text);
		// Null when no view shows the text, which the pull test relies on while it waits for the
		// rebuilt row.
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void activeRunnerShowsInfoTrackPositionTimesAndSplitsAndTheMapTapOpensTheFullMap() throws Exception {
		AgeGroup.getInstance();
		// Empties the age group list kept in AgeGroup so labels left by an earlier test do not
		// apply; getInstance runs first so that list exists.
		AgeGroup.allAgeGroups.clear();
		Activity activity = open(jackson());

		// Pace follows from the projected finish: 3:19:01 is 11941 s, which over 42.195 km is 283
		// s per km, shown as 4:43 min/km.
		assertEquals(String.join("|", "108 Brian Jackson", "Follow this runner", "Age Group", "50-59",
				"Nationality", "USA", "Gender", "M", "Projected Finish", "3:19:01", "Pace", "4:43 min/km",
				"Start Time", "07:01:30", "Distance", "Time of Day", "Duration",
				"5K", "07:24:52", "0:23:22", "10K", "07:48:20", "0:46:50", "Half", "08:40:42", "1:39:12",
				"30K", "09:23:00", "2:21:30", "40K", "10:10:10", "3:08:40", "Finish", "10:20:31", "3:19:01"),
				String.join("|", shown(activity)));
		TextView real = text(activity, "2:21:30"), estimated = text(activity, "3:08:40");
		// The 30K split was passed and is black; the 40K one is estimated and drawn gray and
		// italic.
		assertEquals(Color.BLACK, real.getCurrentTextColor());
		assertEquals(Color.GRAY, estimated.getCurrentTextColor());
		assertEquals(Typeface.ITALIC, estimated.getTypeface().getStyle());

		GoogleMap map = map(activity).getMap();
		assertEquals(MapsUtil.decode(track()), map.getPolylines().get(0).getPoints());
		// The marker stands 37.8 km along the decoded track, the same distance handed on to the
		// full map below.
		assertEquals(MapsUtil.getPosition(MapsUtil.decode(track()), 37.8), map.getMarkers().get(0).getPosition());

		// A null point is enough, as the click opens the full map whatever was tapped.
		map.getOnMapClickListener().onMapClick(null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoogleMapActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(track(), started.getStringExtra(GoogleMapActivity.INTENT_GEO_TRACK));
		assertEquals(37.8, started.getDoubleExtra(GoogleMapActivity.INTENT_POSITION, 0), 0);
		Participation runner = started.getParcelableExtra(GoogleMapActivity.INTENT_PARTICIPANT);
		assertEquals(ID_108, runner.values.get("idParticipant"));
		// The runner handed on carries the projected finish, which the full map shows in its
		// marker snippet.
		assertEquals("3:19:01", runner.values.get("estimatedFinishTime"));
	}

	@Test
	public void finishedRunnerShowsRanksAndPaceInMilesButNoMarker() throws Exception {
		// Almaz Tesfaye: third overall, first woman, first in her age group
		Utils.setUnitsKM(RuntimeEnvironment.getApplication(), false);
		Activity activity = open(runner("idParticipant", "99999912E1A2E70000095E43", "firstname", "Almaz",
				"lastname", "Tesfaye", "startNo", "21", "ageGroup", "W-18", "nationality", "ETH", "sex", "W", "status", "F"));

		// A finished runner shows ranks in place of projected finish and start time, and pace in
		// minutes per mile.
		assertEquals(String.join("|", "21 Almaz Tesfaye", "Follow this runner", "Age Group", "18-29",
				"Nationality", "ETH", "Gender", "W", "Overall Rank", "3", "Rank (by gender)", "1",
				"Rank (by age group)", "1", "Pace", "5:36 min/mi", "Distance", "Time of Day", "Duration", "5K"),
				String.join("|", shown(activity).subList(0, 20)));
		GoogleMap map = map(activity).getMap();
		assertEquals(1, map.getPolylines().size());
		// Only the track is drawn, with no position marker.
		assertTrue(map.getMarkers().isEmpty());

		map.getOnMapClickListener().onMapClick(null);
		// Without a marker there is no position to hand on, so that extra is left out.
		assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra(GoogleMapActivity.INTENT_POSITION));
	}

	@Test
	public void followCellTogglesFollowing() throws Exception {
		// Starts from an empty tag set so no follow state from an earlier test applies.
		UAirship.shared().getPushManager().setTags(new HashSet<String>());
		Activity activity = open(jackson());
		// The star is the first image inside the row that holds the follow label.
		ImageView star = Screen.first((View) text(activity, "Follow this runner").getParent(), ImageView.class);

		star.performClick();
		assertTrue(Utils.isFollowing(ID_108));
		// Following also stores the runner among the favorites, which unfollowing empties again.
		assertEquals("Jackson", Utils.getFavorites(activity).get(0).values.get("lastname"));
		assertTrue(shown(activity).contains("Unfollow this runner"));

		star.performClick();
		assertFalse(Utils.isFollowing(ID_108));
		assertTrue(Utils.getFavorites(activity).isEmpty());
		assertTrue(shown(activity).contains("Follow this runner"));
	}

	@Test
	public void leavingWhileItLoadsAndComingBackOrARecreatedScreenShowsOneWholeRunner() throws Exception {
		ActivityController<ParticipationDetailActivity> controller = build(jackson());
		// the screen's requests wait behind this one until it has been left and come back to
		CountDownLatch left = new CountDownLatch(1);
		// AsyncTask's serial executor runs one task at a time, so this blocked task holds every
		// task the screen queues until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				left.await();
			} catch (InterruptedException e) {
			}
		});
		// Pause and resume happen while the load is still held back, which is the case under test.
		controller.setup().pause().resume();
		left.countDown();
		// 50-59 is awaited too, so the runner info, not only the splits, arrived after the resume.
		TestSupport.waitFor(() -> loaded(controller.get()) && shown(controller.get()).contains("50-59"));

		controller.recreate();
		TestSupport.waitFor(() -> loaded(controller.get()));
		// Exactly one header line: the load after recreation must not add a second copy of the
		// runner.
		assertEquals(1, Collections.frequency(shown(controller.get()), "108 Brian Jackson"));
	}

	@Test
	public void pullingDownReloadsTheSplits() throws Exception {
		Activity activity = open(jackson());
		// The view itself is kept so a rebuilt row can be told apart from the same one by
		// identity.
		final TextView before = text(activity, "0:23:22");
		ScrollView scroll = Screen.first(activity.getWindow().getDecorView(), ScrollView.class);

		// pull well past the threshold and release
		Screen.drag(scroll, 10, 10, 10, 1010);
		// Waits for a different view showing the same split, proving the table was rebuilt by a
		// second load.
		TestSupport.waitFor(() -> text(activity, "0:23:22") != null && text(activity, "0:23:22") != before);
	}
}
