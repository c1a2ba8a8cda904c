/*
 * Fetches the ids of the geo tracks that belong to one event of a meeting and returns each id
 * wrapped in a TrackId. The response's "idTracks" array holds plain values rather than objects.
 * Each element's text is therefore stored under the single key "idTrack", the parameter name
 * GetGeoTrackDataAsyncTask reads, so a TrackId's values can feed that task. The caller supplies
 * idMeeting and eventKey; the key and credentials are read after COMMON_API_PARAMS is merged into
 * the same map. The list is never null: errors are logged and yield the ids read so far.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.TrackId;
import com.obvavia.houstonmarathon.network.HTTPRequestHelper;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.MappingJsonFactory;

public class GetGeoTrackIDsAsyncTask extends HoustonAPIAsyncTask {
	private static final String LOG_TAG = "GetRaceAsyncTask";
	private String API_CALL = GetGeoTrackIDsAsyncTask.URL
			+ "/meetinginfo/meeting/%1$s/event/key/%2$s/geo/tracks?apiKey=%3$s";

	private JsonParser mJsonParser;
	private JsonNode mNode;

	@Override
	protected ArrayList<TrackId> doInBackground(
			HashMap<String, String>... params) {
		// Writes into the caller's map; common entries replace same-named keys the caller passed.
		params[0].putAll(COMMON_API_PARAMS);
		String idMeeting = params[0].get("idMeeting");
		String eventKey = params[0].get("eventKey");
		String apiKey = params[0].get("apiKey");
		String username = params[0].get("username");
		String password = params[0].get("password");

		String urlString = String.format(API_CALL, idMeeting, eventKey, apiKey);
		ArrayList<TrackId> result = new ArrayList<TrackId>();
		try {
			if (urlString.length() > 0) {
				// throws MalformedURLException for an invalid URL
				new URL(urlString);
				StringBuilder sb = new StringBuilder();
				sb.append(urlString.trim());
				HTTPRequestHelper helper = new HTTPRequestHelper();
				Bundle b = helper.performGetResponse(sb.toString(), username,
						password, null);
				
				if (b.getInt("STATUSCODE") == 200) {
					try {
						mJsonParser = new MappingJsonFactory()
								.createJsonParser(b.getString("RESPONSE")
										.trim());
						mJsonParser.nextToken();
						mNode = mJsonParser.readValueAsTree().get("idTracks");
						// An empty "idTracks" array gives an empty list. A missing one makes mNode
						// null, and the resulting NullPointerException is caught by the outer
						// handler.
						for (int i = 0; i < mNode.size(); i++) {
							JsonNode currentNode = mNode.get(i);
							TrackId trackId = new TrackId();
							// For example, an array element 17 is stored as the string "17".
							trackId.values.put("idTrack",
									currentNode.getValueAsText());
							result.add(trackId);
						}

					} catch (JsonParseException e) {
						Log.e(LOG_TAG, e.toString());
						e.printStackTrace();
					} catch (IOException e) {
						Log.e(LOG_TAG, e.toString());
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			e.printStackTrace();
		}
		return result;
	}
}
