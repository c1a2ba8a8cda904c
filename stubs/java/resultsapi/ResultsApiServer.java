/*
 * A small working replacement of the race results web API that the app reads (the
 * <base>/meetinginfo/... calls of the Get*AsyncTask classes), for runs and tests here, because the
 * real server can't be had. Every answer is computed from the race data file
 * resultsapi/race-data.json on the class path. Built on the JDK's HTTP server and Jackson 1.x.
 */
package resultsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves one meeting from the data file. Start it with start(port), point the app's API_URL
 * setting at getBaseUrl() and its ID_MEETING at the data's meeting id.
 *
 * Filters (query parameters, URL-decoded): firstname / lastname match when the runner's name
 * contains the value (trimmed), ignoring case; startNos and idParticipants are comma lists of
 * exact values; sex (M or W) and nationality must be equal; ageGroup is the age-group number as the app keeps it
 * (the runner's ageGroup without its two prefix characters, e.g. "30" for "M-30"). pageStart and
 * pageMaxCount cut one page out of the filtered list.
 */
public class ResultsApiServer {

	/**
	 * The path that the app's API_URL setting ends with.
	 */
	public static final String BASE_PATH = "/ah/rest/appapi";
	private static final String API_PATH = BASE_PATH + "/meetinginfo/";
	private static final String DATA_RESOURCE = "/resultsapi/race-data.json";

	private final ObjectMapper mMapper = new ObjectMapper();
	private final HttpServer mServer;
	private final JsonNode mData;
	private final String mIdMeeting;
	private final List<Runner> mRunners = new ArrayList<Runner>();

	private ResultsApiServer(int port) throws IOException {
		InputStream in = ResultsApiServer.class.getResourceAsStream(DATA_RESOURCE);
		try {
			mData = mMapper.readTree(in);
		} finally {
			in.close();
		}
		mIdMeeting = mData.get("meeting").get("idMeeting").getTextValue();
		int clock = secondsOfDay(mData.get("clockTimeOfDay").getTextValue());
		for (JsonNode runner : mData.get("runners")) {
			mRunners.add(new Runner(runner, findEvent(runner.get("eventKey").getTextValue()), mIdMeeting, clock));
		}
		addRanks();

		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					send(exchange, 500, error(e.toString()));
				}
			}
		});
	}

	/**
	 * Starts a server on 127.0.0.1 at port (0 picks a free one).
	 */
	public static ResultsApiServer start(int port) throws IOException {
		ResultsApiServer server = new ResultsApiServer(port);
		server.mServer.start();
		return server;
	}

	/**
	 * The value for the app's API_URL setting, e.g. http://127.0.0.1:8080/ah/rest/appapi
	 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + BASE_PATH;
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * Starts the server on the port given as the first argument (none or 0: a free port) and
	 * prints its base URL. It runs until the process ends.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		ResultsApiServer server = start(port);
		System.out.println(server.getBaseUrl());
	}

	// *************************************************************************
	// * Routing
	// *************************************************************************

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		if (!path.startsWith(API_PATH)) {
			send(exchange, 404, error("unknown path"));
			return;
		}
		Map<String, String> query = parseQuery(uri.getRawQuery());
		if (!query.containsKey("apiKey") || !hasCredentials(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"results\"");
			send(exchange, 401, error("apiKey and Basic credentials needed"));
			return;
		}

		List<String> p = Arrays.asList(path.substring(API_PATH.length()).split("/"));
		if (p.size() == 1 && p.get(0).equals("meetings")) {
			send(exchange, 200, wrap("meetings", Collections.singletonList(mData.get("meeting"))));
			return;
		}
		if (p.size() < 3 || !p.get(0).equals("meeting")) {
			send(exchange, 404, error("unknown path"));
			return;
		}
		if (!p.get(1).equals(mIdMeeting)) {
			send(exchange, 404, error("unknown meeting " + p.get(1)));
			return;
		}

		List<String> sub = p.subList(2, p.size());
		String first = sub.get(0);
		if (sub.size() == 1 && first.equals("races")) {
			send(exchange, 200, wrap("races", mData.get("races")));
		} else if (sub.size() == 1 && first.equals("events")) {
			send(exchange, 200, wrap("events", events()));
		} else if (sub.size() == 1 && first.equals("participations")) {
			send(exchange, 200, wrap("participations", participations(query)));
		} else if (sub.size() == 1 && first.equals("results")) {
			send(exchange, 200, wrap("results", results(query, false)));
		} else if (sub.size() == 2 && first.equals("results") && sub.get(1).equals("splits")) {
			send(exchange, 200, wrap("results", results(query, true)));
		} else if (sub.size() == 3 && first.equals("geo") && sub.get(1).equals("tracks")) {
			JsonNode track = findTrack(sub.get(2));
			if (track == null) {
				send(exchange, 404, error("unknown track " + sub.get(2)));
			} else {
				send(exchange, 200, wrap("tracks", Collections.singletonList(track)));
			}
		} else if (sub.size() >= 3 && first.equals("event") && sub.get(1).equals("key")) {
			JsonNode event = findEvent(sub.get(2));
			if (event == null) {
				send(exchange, 404, error("unknown event " + sub.get(2)));
			} else {
				answerEvent(exchange, event, sub.subList(3, sub.size()), query);
			}
		} else {
			send(exchange, 404, error("unknown path"));
		}
	}

	/**
	 * The calls under meeting/<id>/event/key/<key>
	 */
	private void answerEvent(HttpExchange exchange, JsonNode event, List<String> sub,
			Map<String, String> query) throws IOException {
		if (sub.isEmpty()) {
			Map<String, Object> values = eventValues(event);
			values.put("ageGroups", event.get("ageGroups"));
			send(exchange, 200, wrap("event", values));
		} else if (sub.size() == 1 && sub.get(0).equals("results")) {
			send(exchange, 200, wrap("results", eventResults(event, query)));
		} else if (sub.size() == 1 && sub.get(0).equals("splits")) {
			send(exchange, 200, wrap("splitConfigs", splitConfigs(event, query)));
		} else if (sub.size() == 2 && sub.get(0).equals("leaders")) {
			int split = splitIndex(event, sub.get(1));
			if (split < 0) {
				send(exchange, 404, error("unknown split " + sub.get(1)));
			} else {
				send(exchange, 200, wrap("leaders", leaders(event, split, query)));
			}
		} else if (sub.size() == 2 && sub.get(0).equals("geo") && sub.get(1).equals("tracks")) {
			send(exchange, 200, wrap("idTracks", event.get("idTracks")));
		} else {
			send(exchange, 404, error("unknown path"));
		}
	}

	// *************************************************************************
	// * Answers
	// *************************************************************************

	private List<Map<String, Object>> events() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonNode event : mData.get("events")) {
			list.add(eventValues(event));
		}
		return list;
	}

	private static Map<String, Object> eventValues(JsonNode event) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("key", event.get("key").getTextValue());
		values.put("nameText", event.get("nameText").getTextValue());
		values.put("idRace", event.get("idRace").getTextValue());
		// epoch ms; the app shows its "not started" modal while this is ahead
		values.put("meetingDateStart", event.get("meetingDateStart").getLongValue());
		return values;
	}

	/**
	 * Runners of the meeting in data order, participant fields only.
	 */
	private List<Map<String, Object>> participations(Map<String, String> query) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Runner runner : page(select(null, query), query)) {
			list.add(runner.info);
		}
		return list;
	}

	/**
	 * Runners of the meeting in data order with times and ranks or estimates, and their splits
	 * when withSplits.
	 */
	private List<Map<String, Object>> results(Map<String, String> query, boolean withSplits) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Runner runner : page(select(null, query), query)) {
			Map<String, Object> values = new LinkedHashMap<String, Object>(runner.result);
			if (withSplits) {
				values.put("splits", runner.splits);
			}
			list.add(values);
		}
		return list;
	}

	/**
	 * Runners of one event: finishers by net time first, then the runners still on course.
	 */
	private List<Map<String, Object>> eventResults(JsonNode event, Map<String, String> query) {
		List<Runner> runners = select(event, query);
		Collections.sort(runners, new Comparator<Runner>() {
			@Override
			public int compare(Runner a, Runner b) {
				int aTime = a.finished ? a.netFinish : Integer.MAX_VALUE;
				int bTime = b.finished ? b.netFinish : Integer.MAX_VALUE;
				return Integer.compare(aTime, bTime);
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Runner runner : page(runners, query)) {
			list.add(runner.result);
		}
		return list;
	}

	/**
	 * The event's splits; hasData tells whether a runner that passes the filters has a real
	 * (not estimated) time there.
	 */
	private List<Map<String, Object>> splitConfigs(JsonNode event, Map<String, String> query) {
		List<Runner> runners = select(event, query);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		JsonNode splits = event.get("splits");
		for (int i = 0; i < splits.size(); i++) {
			boolean hasData = false;
			for (Runner runner : runners) {
				hasData |= runner.times.length > i;
			}
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			values.put("key", splits.get(i).get("key").getTextValue());
			values.put("name", splits.get(i).get("name").getTextValue());
			values.put("km", splits.get(i).get("km").getNumberValue());
			values.put("hasData", hasData);
			list.add(values);
		}
		return list;
	}

	/**
	 * Runners that passed the split, ranked by their net time there. splitPos counts within the
	 * filtered list; splitDiff is the gap to the first ("-" for the first).
	 */
	private List<Map<String, Object>> leaders(JsonNode event, final int split, Map<String, String> query) {
		List<Runner> runners = new ArrayList<Runner>();
		for (Runner runner : select(event, query)) {
			if (runner.times.length > split) {
				runners.add(runner);
			}
		}
		Collections.sort(runners, new Comparator<Runner>() {
			@Override
			public int compare(Runner a, Runner b) {
				return Integer.compare(a.times[split], b.times[split]);
			}
		});

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < runners.size(); i++) {
			Runner runner = runners.get(i);
			int time = runner.times[split];
			int gap = time - runners.get(0).times[split];
			Map<String, Object> values = new LinkedHashMap<String, Object>(runner.result);
			values.put("splitPos", i + 1);
			values.put("splitTime", duration(time));
			values.put("splitTimeSeconds", time);
			values.put("splitDiff", i == 0 ? "-" : gapText(gap));
			list.add(values);
		}
		return page(list, query);
	}

	// *************************************************************************
	// * Filters and paging
	// *************************************************************************

	/**
	 * Runners of event (all events when null) that pass the query's filters, in data order.
	 */
	private List<Runner> select(JsonNode event, Map<String, String> query) {
		List<Runner> list = new ArrayList<Runner>();
		for (Runner runner : mRunners) {
			if ((event == null || runner.event == event) && matches(runner, query)) {
				list.add(runner);
			}
		}
		return list;
	}

	private static boolean matches(Runner runner, Map<String, String> query) {
		return contains(runner.text("firstname"), query.get("firstname"))
				&& contains(runner.text("lastname"), query.get("lastname"))
				&& inList(runner.text("startNo"), query.get("startNos"))
				&& inList(runner.text("idParticipant"), query.get("idParticipants"))
				&& same(runner.text("sex"), query.get("sex"))
				&& same(runner.text("nationality"), query.get("nationality"))
				&& same(runner.text("ageGroup").substring(2), query.get("ageGroup"));
	}

	private static boolean contains(String value, String wanted) {
		return wanted == null || value.toLowerCase(Locale.ROOT).contains(wanted.trim().toLowerCase(Locale.ROOT));
	}

	private static boolean inList(String value, String wanted) {
		if (wanted == null) {
			return true;
		}
		for (String item : wanted.split(",")) {
			if (item.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static boolean same(String value, String wanted) {
		return wanted == null || wanted.equals(value);
	}

	private static <T> List<T> page(List<T> list, Map<String, String> query) {
		int start = query.containsKey("pageStart") ? Integer.parseInt(query.get("pageStart")) : 0;
		int max = query.containsKey("pageMaxCount") ? Integer.parseInt(query.get("pageMaxCount")) : list.size();
		start = Math.min(start, list.size());
		return new ArrayList<T>(list.subList(start, Math.min(list.size(), start + max)));
	}

	/**
	 * Query parameters, URL-decoded. Empty values count as absent.
	 */
	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && eq < pair.length() - 1) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	/**
	 * True for an HTTP Basic header with a non-empty user and password.
	 */
	private static boolean hasCredentials(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		try {
			String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = credentials.indexOf(':');
			return colon > 0 && colon < credentials.length() - 1;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	// *************************************************************************
	// * Data lookups
	// *************************************************************************

	private JsonNode findEvent(String key) {
		for (JsonNode event : mData.get("events")) {
			if (event.get("key").getTextValue().equals(key)) {
				return event;
			}
		}
		return null;
	}

	private JsonNode findTrack(String idTrack) {
		for (JsonNode track : mData.get("tracks")) {
			if (track.get("idTrack").getTextValue().equals(idTrack)) {
				return track;
			}
		}
		return null;
	}

	private static int splitIndex(JsonNode event, String key) {
		JsonNode splits = event.get("splits");
		for (int i = 0; i < splits.size(); i++) {
			if (splits.get(i).get("key").getTextValue().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Places of the finishers by net time: place within the sex, placeNoSex overall and
	 * placeAgeGroup within the age group, each within the runner's event.
	 */
	private void addRanks() {
		for (Runner runner : mRunners) {
			if (!runner.finished) {
				continue;
			}
			int place = 1;
			int placeNoSex = 1;
			int placeAgeGroup = 1;
			for (Runner other : mRunners) {
				if (other.finished && other.event == runner.event && other.netFinish < runner.netFinish) {
					placeNoSex++;
					if (other.text("sex").equals(runner.text("sex"))) {
						place++;
					}
					if (other.text("ageGroup").equals(runner.text("ageGroup"))) {
						placeAgeGroup++;
					}
				}
			}
			runner.result.put("place", place);
			runner.result.put("placeNoSex", placeNoSex);
			runner.result.put("placeAgeGroup", placeAgeGroup);
		}
	}

	/**
	 * One runner with the values computed from the data: status F when every split of the event
	 * has a time, else A with estimates from the pace up to the last real split.
	 */
	private static class Runner {
		final JsonNode source;
		final JsonNode event;
		final int[] times;
		final boolean finished;
		int netFinish;
		final Map<String, Object> info = new LinkedHashMap<String, Object>();
		final Map<String, Object> result;
		final List<Map<String, Object>> splits = new ArrayList<Map<String, Object>>();

		Runner(JsonNode source, JsonNode event, String idMeeting, int clock) {
			this.source = source;
			this.event = event;
			JsonNode splitTimes = source.get("splitTimes");
			JsonNode eventSplits = event.get("splits");
			times = new int[splitTimes.size()];
			for (int i = 0; i < times.length; i++) {
				times[i] = splitTimes.get(i).getIntValue();
			}
			finished = times.length == eventSplits.size();
			int offset = source.get("startOffset").getIntValue();
			int start = secondsOfDay(event.get("gunTimeOfDay").getTextValue()) + offset;
			double totalKm = km(eventSplits.size() - 1);

			info.put("idMeeting", idMeeting);
			for (String key : new String[] { "idParticipant", "firstname", "lastname", "startNo" }) {
				info.put(key, text(key));
			}
			info.put("eventKey", text("eventKey"));
			info.put("eventTitle", event.get("nameText").getTextValue());
			for (String key : new String[] { "ageGroup", "nationality", "sex" }) {
				info.put(key, text(key));
			}
			info.put("status", finished ? "F" : "A");

			result = new LinkedHashMap<String, Object>(info);
			result.put("startTime", timeOfDay(start));
			// seconds per km up to the last real split, used for the estimates
			double pace = times.length > 0 ? times[times.length - 1] / km(times.length - 1) : 0;
			if (finished) {
				netFinish = times[times.length - 1];
				result.put("finishTimeNet", duration(netFinish));
				result.put("finishTimeNetSeconds", netFinish);
				result.put("finishTimeGross", duration(netFinish + offset));
				result.put("finishTimeGrossSeconds", netFinish + offset);
				result.put("totalKmPerHour", Math.round(totalKm / (netFinish / 3600.0) * 100) / 100.0);
			} else if (times.length > 0) {
				double ranKm = Math.min(totalKm, Math.max(km(times.length - 1), (clock - start) / pace));
				result.put("estimatedKm", Math.round(ranKm * 10) / 10.0);
				result.put("estimatedFinishTime", duration((int) Math.round(pace * totalKm)));
			}

			for (int i = 0; i < eventSplits.size(); i++) {
				boolean estimated = i >= times.length;
				if (estimated && times.length == 0) {
					break;
				}
				int time = estimated ? (int) Math.round(pace * km(i)) : times[i];
				Map<String, Object> split = new LinkedHashMap<String, Object>();
				split.put("key", eventSplits.get(i).get("key").getTextValue());
				split.put("name", eventSplits.get(i).get("name").getTextValue());
				split.put("km", eventSplits.get(i).get("km").getNumberValue());
				split.put("time", time);
				split.put("timeStr", duration(time));
				split.put("timeOfDay", timeOfDay(start + time));
				split.put("estimated", String.valueOf(estimated));
				splits.add(split);
			}
		}

		String text(String key) {
			return source.get(key).getTextValue();
		}

		double km(int split) {
			return event.get("splits").get(split).get("km").getDoubleValue();
		}
	}

	// *************************************************************************
	// * Formats and output
	// *************************************************************************

	private static int secondsOfDay(String hms) {
		String[] parts = hms.split(":");
		return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
	}

	/**
	 * 7858 -> "2:10:58"
	 */
	private static String duration(int seconds) {
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * 33058 -> "09:10:58"
	 */
	private static String timeOfDay(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * 90 -> "+1:30", 3700 -> "+1:01:40"
	 */
	private static String gapText(int seconds) {
		return seconds < 3600 ? String.format(Locale.US, "+%d:%02d", seconds / 60, seconds % 60) : "+" + duration(seconds);
	}

	private static Map<String, Object> wrap(String key, Object value) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put(key, value);
		return body;
	}

	private static Map<String, Object> error(String message) {
		return wrap("error", message);
	}

	private void send(HttpExchange exchange, int status, Object body) throws IOException {
		byte[] bytes = mMapper.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
