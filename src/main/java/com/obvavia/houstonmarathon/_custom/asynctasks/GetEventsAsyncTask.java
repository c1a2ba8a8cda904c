/*
 * Downloads the events of one meeting and returns each as an Event whose values map holds the
 * event's top-level JSON fields as strings. The caller's map gives idMeeting. It is merged with
 * COMMON_API_PARAMS before apiKey, username and password are read from it. The response's "events"
 * array is walked by index, so the returned list keeps the server's order.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.Event;
import com.obvavia.houstonmarathon.network.HTTPRequestHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.MappingJsonFactory;

public class GetEventsAsyncTask extends HoustonAPIAsyncTask {
	private static final String LOG_TAG = GetEventsAsyncTask.class
			.getSimpleName();

	private String CALL_URL = URL + "/meetinginfo/meeting/%1$s/events?apiKey=%2$s";

	private JsonParser mJsonParser;
	private JsonNode mNode;

	@Override
	protected ArrayList<Event> doInBackground(HashMap<String, String>... params) {
		// Mutates the caller's map, and the common entries overwrite same-named keys the caller
		// passed.
		params[0].putAll(COMMON_API_PARAMS);

		String idMeeting = params[0].get("idMeeting");
		String apiKey = params[0].get("apiKey");
		String username = params[0].get("username");
		String password = params[0].get("password");

		// A missing idMeeting is formatted as the text "null" in the path rather than failing
		// here.
		String urlString = String.format(CALL_URL, idMeeting, apiKey);
		Log.i(LOG_TAG, urlString);
		// Null only for a non-200 status or a failure before parsing starts. Once the list is
		// created, a parse error returns the events read so far.
		ArrayList<Event> result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(urlString.trim());
			HTTPRequestHelper helper = new HTTPRequestHelper();
			Bundle b = helper.performGetResponse(sb.toString(), username,
					password, null);

			// Bundle.getInt returns 0 for an absent status, so such a response is treated like any
			// non-200 status and the result stays null.
			if (b.getInt("STATUSCODE") == 200) {
				try {
					result = new ArrayList<Event>();
					mJsonParser = new MappingJsonFactory().createJsonParser(b
							.getString("RESPONSE").trim());
					// A response without "events" makes mNode null, and the loop's
					// NullPointerException is caught by the outer handler, returning the empty
					// list already created.
					mNode = mJsonParser.readValueAsTree().get("events");
					for (int i = 0; i < mNode.size(); i++) {
						JsonNode currentNode = mNode.get(i);
						HashMap<String, String> values = new HashMap<String, String>();
						Iterator<Map.Entry<String, JsonNode>> fields = currentNode
								.getFields();
						while (fields.hasNext()) {
							Map.Entry<String, JsonNode> entry = fields.next();
							// Each field's value is stored as text; a nested object or array has
							// no text value and comes through as null.
							values.put(entry.getKey(), entry.getValue()
									.getValueAsText());
						}
						Event event = new Event();
						event.values.putAll(values);
						result.add(event);
					}

				} catch (JsonParseException e) {
					Log.e(LOG_TAG, e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(LOG_TAG, e.toString());
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			e.printStackTrace();
		}
		return result;
	}
}
