/*
 * Fetches the age groups of one event of a meeting and caches them in the shared AgeGroup
 * singleton, keyed by event key, instead of returning them. The caller's map supplies eventKey and
 * idMeeting. It is merged with COMMON_API_PARAMS before the key and credentials are read from it.
 * The JSON "event.ageGroups" array becomes a map from shortened key to display name. The returned
 * list is always empty on success, so callers read AgeGroup.getInstance().allAgeGroups afterwards;
 * null signals a failed download or parse.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.AgeGroup;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon.network.HTTPRequestHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.MappingJsonFactory;

public class GetAgeGroupsAsyncTask extends HoustonAPIAsyncTask {
	private static final String LOG_TAG = GetAgeGroupsAsyncTask.class
			.getSimpleName();

	private String API_CALL = URL
			+ "/meetinginfo/meeting/%1$s/event/key/%2$s?apiKey=%3$s";

	private JsonParser mJsonParser;
	private JsonNode mNode;

	@Override
	protected ArrayList<? extends MarathonDataModel> doInBackground(
			HashMap<String, String>... params) {
		ArrayList<AgeGroup> result = null;
		try {
			String eventKey = params[0].get("eventKey");
			// An event already in the cache returns an empty list without a request, the same
			// value as a fresh success.
			if (AgeGroup.getInstance().hasEvent(eventKey)) {
				Log.e(LOG_TAG, "Age groups for event " + eventKey
						+ " already downloaded");
				return new ArrayList<AgeGroup>();
			}
			// Merging writes into the caller's map, and the common entries overwrite same-named
			// keys the caller passed.
			params[0].putAll(COMMON_API_PARAMS);

			String idMeeting = params[0].get("idMeeting");
			String apiKey = params[0].get("apiKey");
			String username = params[0].get("username");
			String password = params[0].get("password");

			String urlString = String.format(API_CALL, idMeeting, eventKey,
					apiKey);
			Log.i(LOG_TAG, urlString);

			StringBuilder sb = new StringBuilder();
			sb.append(urlString.trim());
			HTTPRequestHelper helper = new HTTPRequestHelper();
			Bundle b = helper.performGetResponse(sb.toString(), username,
					password, null);

			if (b.getInt("STATUSCODE") == 200) {
				try {
					mJsonParser = new MappingJsonFactory().createJsonParser(b
							.getString("RESPONSE").trim());
					mNode = mJsonParser.readValueAsTree().get("event");
					JsonNode ageGroups = mNode.get("ageGroups");
					HashMap<String, String> ageGroupsMap = new HashMap<String, String>();
					for (int j = 0; j < ageGroups.size(); j++) {
						JsonNode ageGroup = ageGroups.get(j);
						// The first character of each key is dropped, so a key of "M30" is stored
						// as "30". An empty key throws, which ends in the outer catch with a null
						// result. A duplicate key keeps the last name.
						ageGroupsMap.put(
								ageGroup.get("key").getValueAsText()
										.substring(1), ageGroup.get("name")
										.getValueAsText());
					}
					AgeGroup.getInstance().allAgeGroups
							.put(eventKey, ageGroupsMap);
					// Assigned only after the cache is updated, so any earlier failure leaves the
					// result null. That includes a missing "event" or "ageGroups" node, whose
					// NullPointerException reaches the outer catch.
					result = new ArrayList<AgeGroup>();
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
