/*
 * Checks the full-screen runner map GoogleMapActivity against a local results server. Created from
 * the intent built here, it draws the decoded track and a marker at the distance passed in; once
 * visible it polls the server for the runner's position and replaces the single marker each
 * interval. assertPollsAfter pins the interval down on the main looper's clock, and idleFor lets a
 * poll's answer, which arrives outside that clock, land. Pausing stops the polling, the interval
 * comes from the skin's settings, and an intent without extras closes the screen.
 */
package com.obvavia.houstonmarathon.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvavia.houstonmarathon.TestSupport;
import com.obvavia.houstonmarathon._custom.activities.GoogleMapActivity;
import com.obvavia.houstonmarathon._custom.util.MapsUtil;
import com.obvavia.houstonmarathon.util.SeedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {

	@Test
	public void drawsTrackAndRunnerAndPollsThePositionEvery15sWhileShown() throws Exception {
		ActivityController<GoogleMapActivity> controller = Robolectric.buildActivity(GoogleMapActivity.class, intent()).create();
		// Runs what creation posted so the map is drawn before it is read; the screen is not
		// started yet, so no poll has run.
		shadowOf(Looper.getMainLooper()).idle();
		final GoogleMap map = ParticipationDetailTest.map(controller.get()).getMap();
		final ArrayList<LatLng> track = MapsUtil.decode(ParticipationDetailTest.track());
		assertEquals(track, map.getPolylines().get(0).getPoints());
		// Before the first poll the marker sits at the 30 km passed in the intent, with the
		// predicted finish taken from the participant's values.
		assertMarker(map, MapsUtil.getPosition(track, 30.0), "30 km, Pred. Finish: 3:30:00");

		// Going visible starts the polling; the first answer puts the runner at 35.2 km.
		controller.start().postCreate(null).resume().visible();
		TestSupport.waitFor(() -> map.getMarkers().get(0).getSnippet().startsWith("35 "));
		assertMarker(map, MapsUtil.getPosition(track, 35.2), "35 km, Pred. Finish: 3:33:05");
		assertPollsAfter(map, 15);

		final Marker last = map.getMarkers().get(0);
		controller.pause();
		// Thirty seconds covers two default 15-second intervals, yet the same marker object
		// remains, so no poll ran while paused.
		idleFor(30);
		assertSame(last, map.getMarkers().get(0));
	}

	@Test
	public void pollsAtTheIntervalInTheSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Stored in the same skin preferences the screen reads, in seconds, so the marker must
		// hold for 59 seconds and change on the 60th.
		context.getSharedPreferences(SeedPreferences.getSelectedSkin(context), Context.MODE_PRIVATE).edit()
				.putInt("MAP_RUNNER_UPDATE_INTERVAL", 60).commit();
		final GoogleMap map = ParticipationDetailTest.map(
				Robolectric.buildActivity(GoogleMapActivity.class, intent()).setup().get()).getMap();
		TestSupport.waitFor(() -> map.getMarkers().get(0).getSnippet().startsWith("35 "));
		assertPollsAfter(map, 60);
	}

	@Test
	public void withoutExtrasTheScreenClosesAndIsDestroyed() {
		ActivityController<GoogleMapActivity> controller = Robolectric.buildActivity(GoogleMapActivity.class).create();
		assertTrue(controller.get().isFinishing());
		// Destroying a screen that finished inside onCreate must not throw.
		controller.destroy();
	}

	static Intent intent() throws Exception {
		TestSupport.pointAppAtServer(RuntimeEnvironment.getApplication());
		// David Wilson as the detail hands him on, last seen at 30 km; the server has him at 35.2 km.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleMapActivity.class)
				.putExtra(GoogleMapActivity.INTENT_GEO_TRACK, ParticipationDetailTest.track())
				.putExtra(GoogleMapActivity.INTENT_POSITION, 30.0)
				.putExtra(GoogleMapActivity.INTENT_PARTICIPANT, ParticipationDetailTest.runner(
						"idParticipant", "99999912E1A2E700000943CE", "idParticipants", "99999912E1A2E700000943CE",
						"firstname", "David", "lastname", "Wilson", "startNo", "109", "nationality", "CAN",
						"status", "A", "estimatedFinishTime", "3:30:00"));
		return intent;
	}

	/** The marker stays until the interval has passed, then the next poll puts a new one. */
	static void assertPollsAfter(final GoogleMap map, int seconds) throws Exception {
		final Marker polled = map.getMarkers().get(0);
		// For 15 this idles 14 seconds; the single extra second below is what makes the poll due.
		idleFor(seconds - 1);
		assertSame(polled, map.getMarkers().get(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.waitFor(() -> map.getMarkers().get(0) != polled);
		// The poll replaces the marker rather than adding a second one.
		assertEquals(1, map.getMarkers().size());
	}

	static void assertMarker(GoogleMap map, LatLng position, String snippet) {
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals(position, marker.getPosition());
		assertEquals("109 Wilson, David (CAN)", marker.getTitle());
		assertEquals(snippet, marker.getSnippet());
	}

	/** Advances the clock, then gives a request that this may have sent time to come back. */
	static void idleFor(int seconds) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		// Wall-clock time, which the looper's fake clock does not advance; the idle that follows
		// runs whatever the answer posted meanwhile.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
