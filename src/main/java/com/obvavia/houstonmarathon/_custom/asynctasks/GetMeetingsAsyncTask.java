/*
 * Fetches the meetings available to the API key and returns each as a Meeting holding that
 * meeting's top-level JSON fields as strings. Only apiKey, username and password are needed, all
 * read after COMMON_API_PARAMS is merged into the caller's map. The result is null when the status
 * is not 200 or the request fails before that check. Once the status is 200 the list exists, and a
 * parse failure returns the meetings read before it.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.Meeting;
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

public class GetMeetingsAsyncTask extends HoustonAPIAsyncTask {

	private static final String LOG_TAG = GetMeetingsAsyncTask.class
			.getSimpleName();

	private String API_CALL = URL + "/meetinginfo/meetings?apiKey=%1$s";

	private JsonParser mJsonParser;
	private JsonNode mNode;

	@Override
	protected ArrayList<Meeting> doInBackground(
			HashMap<String, String>... params) {
		// Merging mutates the caller's map, overwriting same-named keys with the common values.
		params[0].putAll(COMMON_API_PARAMS);

		String apiKey = params[0].get("apiKey");
		String username = params[0].get("username");
		String password = params[0].get("password");

		// The key is the only format argument; a missing apiKey becomes the text "null" in the
		// query.
		String urlString = String.format(API_CALL, apiKey);
		Log.i(LOG_TAG, urlString);
		ArrayList<Meeting> result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(urlString.trim());
			HTTPRequestHelper helper = new HTTPRequestHelper();
			Bundle b = helper.performGetResponse(sb.toString(), username, password,
					null);

			if (b.getInt("STATUSCODE") == 200) {
				try {
					// Created before parsing starts, so a response lacking "meetings" still
					// returns an empty list rather than null. Such a response throws
					// NullPointerException in the loop.
					result = new ArrayList<Meeting>();
					mJsonParser = new MappingJsonFactory().createJsonParser(b
							.getString("RESPONSE").trim());
					mJsonParser.nextToken();
					mNode = mJsonParser.readValueAsTree().get("meetings");
					for (int i = 0; i < mNode.size(); i++) {
						JsonNode currentNode = mNode.get(i);
						HashMap<String, String> values = new HashMap<String, String>();
						Iterator<Map.Entry<String, JsonNode>> fields = currentNode
								.getFields();
						while (fields.hasNext()) {
							Map.Entry<String, JsonNode> entry = fields.next();
							// A duplicate field name keeps the last value; nested objects or
							// arrays come through as null.
							values.put(entry.getKey(), entry.getValue()
									.getValueAsText());
						}
						Meeting meeting = new Meeting();
						meeting.values.putAll(values);
						result.add(meeting);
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
