/*
 * Calls each results API task's doInBackground directly on the test thread, against the server
 * that pointAppAtServer starts before every test. The tests check the parsed models and how each
 * task reports a failure. Some tasks return null on a bad request (meetings, events, age groups,
 * split configs, split leaders), and the rest return an empty list. Credentials either come from
 * COMMON, which the tasks read, or are merged into the request by withCredentials for tasks that
 * don't read COMMON. A test that breaks COMMON does so last, since the next test's setup writes
 * the credentials again.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvavia.houstonmarathon.TestSupport;
import com.obvavia.houstonmarathon._custom.models.AgeGroup;
import com.obvavia.houstonmarathon._custom.models.GeoTrack;
import com.obvavia.houstonmarathon._custom.models.Leader;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.models.Result;
import com.obvavia.houstonmarathon._custom.models.Split;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each task against the results API replacement. A 401 or 404 is made by changing
 * COMMON_API_PARAMS after the task was made, as its constructor fills them in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTasksTest {

	/**
	 * A participant id that several tests below look up.
	 */
	private static final String JACKSON = "99999912E1A2E70000095A13";
	/**
	 * This is the task class's own static map, not a copy, so a remove or put here changes what
	 * later tasks in the same test send.
	 */
	private static final HashMap<String, String> COMMON = HoustonAPIAsyncTask.COMMON_API_PARAMS;

	/**
	 * This runs before every test, so a fresh server and freshly written credentials undo any
	 * change an earlier test made to COMMON.
	 */
	@Before
	public void pointAtServer() throws Exception {
		TestSupport.pointAppAtServer(RuntimeEnvironment.getApplication());
	}

	/**
	 * Takes the arguments as key, value pairs: params("key", "MARA", "sex", "W") gives {key=MARA,
	 * sex=W}. A repeated key keeps its last value. An odd count throws
	 * ArrayIndexOutOfBoundsException at pairs[i + 1].
	 */
	private static HashMap<String, String> params(String... pairs) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** For the tasks that don't merge COMMON_API_PARAMS themselves. */
	private static HashMap<String, String> withCredentials(String... pairs) {
		// Starts from a copy of COMMON, so the given pairs override same-named credentials without
		// changing the shared map.
		HashMap<String, String> map = new HashMap<String, String>(COMMON);
		map.putAll(params(pairs));
		return map;
	}

	private static List<String> values(List<? extends MarathonDataModel> models, String key) {
		List<String> list = new ArrayList<String>();
		for (MarathonDataModel model : models) {
			// A null key compares the models' display text. Otherwise it reads that entry of the
			// values map, and a missing entry adds null.
			list.add(key == null ? model.toString() : model.values.get(key));
		}
		return list;
	}

	@Test
	public void meetings() {
		assertEquals(List.of("City Marathon Weekend"), values(new GetMeetingsAsyncTask().doInBackground(params()), null));

		GetMeetingsAsyncTask task = new GetMeetingsAsyncTask();
		// The task was built before this remove, so its request goes out without a username and
		// the task returns null.
		COMMON.remove("username");
		assertNull(task.doInBackground(params()));
	}

	@Test
	public void races() {
		// GetRacesAsyncTask gets its idMeeting and credentials only through withCredentials.
		ArrayList<com.obvavia.houstonmarathon._custom.models.Race> races = new GetRacesAsyncTask()
				.doInBackground(withCredentials("idMeeting", TestSupport.ID_MEETING));
		assertEquals(4, races.size());
		assertEquals("Half Marathon 21.0975 km", races.get(1).descriptionText);
		assertEquals("99999912E1A2E70000000102", races.get(1).idRace);

		// the tester's default meeting is not in the data: 404
		assertTrue(new GetRacesAsyncTask().doInBackground(withCredentials("idMeeting", "99327B1F9F58EB833B4444AD")).isEmpty());
	}

	@Test
	public void events() {
		ArrayList<com.obvavia.houstonmarathon._custom.models.Event> events = new GetEventsAsyncTask().doInBackground(params());
		assertEquals(List.of("MARA", "HALF", "WHLC", "5K"), values(events, "key"));
		assertEquals(List.of("Marathon", "Half Marathon", "Marathon Wheelchairs", "5K Run"), values(events, null));
		assertEquals("4072428000000", events.get(3).values.get("meetingDateStart"));

		GetEventsAsyncTask task = new GetEventsAsyncTask();
		// This swaps in a meeting the server doesn't have; this task returns null rather than an
		// empty list.
		COMMON.put("idMeeting", "99327B1F9F58EB833B4444AD");
		assertNull(task.doInBackground(params()));
	}

	@Test
	public void ageGroupsAreStoredWithoutTheKeysFirstCharacter() {
		// AgeGroup is a singleton that outlives a single test, so it is cleared first to make the
		// stored "MARA" map come from this call only.
		AgeGroup.getInstance().allAgeGroups.clear();
		// The returned list is empty, but the task fills AgeGroup as a side effect, which the next
		// lines check.
		assertTrue(new GetAgeGroupsAsyncTask().doInBackground(params("eventKey", "MARA")).isEmpty());
		assertEquals(Map.of("18", "18-29", "30", "30-39", "40", "40-49", "50", "50-59", "60", "60+"),
				AgeGroup.getInstance().allAgeGroups.get("MARA"));
		assertEquals("30-39", AgeGroup.getInstance().getAgeName("MARA", "30"));

		// An unknown event gives null and adds no entry to the singleton.
		assertNull(new GetAgeGroupsAsyncTask().doInBackground(params("eventKey", "NOPE")));
		assertFalse(AgeGroup.getInstance().hasEvent("NOPE"));
	}

	@Test
	public void eventResultsFinishersFirstFilteredAndPaged() {
		// With pageStart 1 and pageMaxCount 2, the page holds the first two women finishers in the
		// order the server returns them.
		ArrayList<Result> results = new GetEventResultsAsyncTask().doInBackground(withCredentials(
				"key", "MARA", "sex", "W", "pageStart", "1", "pageMaxCount", "2"));
		assertEquals(List.of("Emily Richardson", "Sarah Davidson"), values(results, null));
		assertEquals(List.of("2:48:14", "2:55:16"), values(results, "finishTimeNet"));

		// no credentials: 401
		assertTrue(new GetEventResultsAsyncTask().doInBackground(params("idMeeting", TestSupport.ID_MEETING,
				"key", "MARA", "apiKey", "k")).isEmpty());
	}

	@Test
	public void geoTrackIds() {
		assertEquals(List.of("mara"), values(new GetGeoTrackIDsAsyncTask().doInBackground(params("eventKey", "WHLC")), "idTrack"));
		assertTrue(new GetGeoTrackIDsAsyncTask().doInBackground(params("eventKey", "NOPE")).isEmpty());
	}

	@Test
	public void geoTrackData() {
		ArrayList<GeoTrack> tracks = new GetGeoTrackDataAsyncTask().doInBackground(params("idTrack", "mara"));
		assertEquals(1, tracks.size());
		assertEquals("#0000FF", tracks.get(0).values.get("colorCss"));
		assertTrue(tracks.get(0).values.get("encodedPath").startsWith("}ostD~m_eQ"));

		// An unknown track id gives an empty list, not null.
		assertTrue(new GetGeoTrackDataAsyncTask().doInBackground(params("idTrack", "nope")).isEmpty());
	}

	@Test
	public void participationsByNameByBibAndPaged() {
		// as the search screen sends them, 30 a page
		HashMap<String, String> search = params("lastname", "son", "pageStart", "0", "pageMaxCount", "30");
		// The first page is full at 30 matches for "son".
		assertEquals(30, new GetParticipationsAsyncTask().doInBackground(search).size());
		search.put("pageStart", "30");
		// Starting at 30, the next page holds one runner, so the search matches 31 in all.
		assertEquals(List.of("Ray Dickson"), values(new GetParticipationsAsyncTask().doInBackground(search), null));
		assertEquals(List.of("Brian Jackson", "David Wilson"), values(new GetParticipationsAsyncTask()
				.doInBackground(params("startNos", "108,109", "pageStart", "0", "pageMaxCount", "30")), null));

		GetParticipationsAsyncTask task = new GetParticipationsAsyncTask();
		COMMON.remove("username");
		// Without a username this task returns an empty list.
		assertTrue(task.doInBackground(params("startNos", "108")).isEmpty());
	}

	@Test
	public void resultsOfTheGivenParticipants() {
		ArrayList<Result> results = new GetResultsAsyncTask().doInBackground(
				params("idParticipants", "99999912E1A2E70000095F32,99999912E1A2E70000095E43"));
		assertEquals(List.of("Daniel Kiprono", "Almaz Tesfaye"), values(results, null));
		assertEquals(List.of("2:10:58", "2:27:08"), values(results, "finishTimeNet"));
		assertEquals(List.of("1", "1"), values(results, "place"));
		assertEquals(List.of("1", "3"), values(results, "placeNoSex"));

		GetResultsAsyncTask task = new GetResultsAsyncTask();
		COMMON.put("idMeeting", "nope");
		assertTrue(task.doInBackground(params("idParticipants", JACKSON)).isEmpty());
	}

	@Test
	public void resultsWithSplitsEstimatedPastTheLastRealSplit() {
		ArrayList<Result> results = new GetParticipationSplitsAsyncTask().doInBackground(params("idParticipants", JACKSON));
		assertEquals(1, results.size());
		assertEquals("37.8", results.get(0).values.get("estimatedKm"));
		// Of the six splits, the first four are flagged as real and the last two as estimated.
		assertEquals(List.of("false", "false", "false", "false", "true", "true"), values(results.get(0).splits, "estimated"));
		Split first = results.get(0).splits.get(0);
		assertEquals("0:23:22", first.values.get("timeStr"));

		GetParticipationSplitsAsyncTask task = new GetParticipationSplitsAsyncTask();
		COMMON.put("idMeeting", "nope");
		assertTrue(task.doInBackground(params("idParticipants", JACKSON)).isEmpty());
	}

	@Test
	public void participationPositionWithoutSplits() {
		ArrayList<Result> results = new GetParticipationPositionAsyncTask()
				.doInBackground(params("idParticipants", "99999912E1A2E700000943CE"));
		assertEquals(List.of("David Wilson"), values(results, null));
		assertEquals("35.2", results.get(0).values.get("estimatedKm"));
		// This task gives the runner and the estimatedKm value but leaves the splits list empty.
		assertTrue(results.get(0).splits.isEmpty());

		GetParticipationPositionAsyncTask task = new GetParticipationPositionAsyncTask();
		COMMON.remove("username");
		assertTrue(task.doInBackground(params("idParticipants", JACKSON)).isEmpty());
	}

	@Test
	public void splitConfigsHaveDataForTheSexAndAgeGroup() {
		HashMap<String, String> query = params("key", "HALF", "sex", "W", "ageGroup", "60");
		ArrayList<com.obvavia.houstonmarathon._custom.models.SplitConfig> configs = new GetSplitConfigsAsyncTask().doInBackground(query);
		assertEquals(List.of("time_01", "time_02", "time_03", "time_04"), values(configs, "key"));
		// With the ageGroup 60 filter, the fourth split has no data for these runners.
		assertEquals(List.of("true", "true", "true", "false"), values(configs, "hasData"));
		assertEquals("21.0975", configs.get(3).values.get("km"));
		query.remove("ageGroup");
		// Dropping the filter on the same query map turns that fourth split's hasData to true.
		assertEquals(List.of("true", "true", "true", "true"), values(new GetSplitConfigsAsyncTask().doInBackground(query), "hasData"));

		assertNull(new GetSplitConfigsAsyncTask().doInBackground(params("key", "NOPE")));
	}

	@Test
	public void leadersRankedBySplitTimeWithGap() {
		ArrayList<Leader> leaders = new GetSplitLeadersAsyncTask().doInBackground(params("key", "MARA", "split", "time_04",
				"sex", "M", "ageGroup", "40"));
		// Each gap is measured against the leader's time: 2:04:00 − 2:01:30 = +2:30, and 2:31:30 −
		// 2:01:30 = +30:00. The leader shows "-".
		assertEquals(List.of("Mark Anderson", "Erik Hanson", "David Wilson"), values(leaders, null));
		assertEquals(List.of("2:01:30", "2:04:00", "2:31:30"), values(leaders, "splitTime"));
		assertEquals(List.of("-", "+2:30", "+30:00"), values(leaders, "splitDiff"));

		// a later page keeps the ranks and gaps of the whole list
		leaders = new GetSplitLeadersAsyncTask().doInBackground(params("key", "MARA", "split", "time_04", "sex", "M",
				"pageStart", "1", "pageMaxCount", "2"));
		assertEquals(List.of("Jose Ramirez", "Ryan Gibson"), values(leaders, null));
		assertEquals(List.of("2", "3"), values(leaders, "splitPos"));
		// Page 1 leaves out the leader, but Jose Ramirez keeps splitPos 2 and his gap from that
		// leader, +9:00.
		assertEquals(List.of("+9:00", "+21:30"), values(leaders, "splitDiff"));

		// An unknown split key gives null.
		assertNull(new GetSplitLeadersAsyncTask().doInBackground(params("key", "MARA", "split", "time_99")));
	}
}
