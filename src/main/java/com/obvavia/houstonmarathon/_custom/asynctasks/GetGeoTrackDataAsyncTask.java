/*
 * Downloads the geo data of one track of a meeting and returns each entry of the response's
 * "tracks" array as a GeoTrack. Each GeoTrack holds that entry's top-level fields as strings. The
 * caller's map is merged with COMMON_API_PARAMS before the key and credentials are read. Its
 * idTrack can come from a TrackId made by GetGeoTrackIDsAsyncTask, which stores ids under that
 * same key. The result list is created before the request, so the task never returns null; a
 * failure returns what was parsed before it.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.GeoTrack;
import com.obvavia.houstonmarathon.network.HTTPRequestHelper;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.MappingJsonFactory;

public class GetGeoTrackDataAsyncTask extends HoustonAPIAsyncTask {

	private static final String LOG_TAG = "GetParticipationsAsyncTask";
	private String API_CALL = GetGeoTrackDataAsyncTask.URL
			+ "/meetinginfo/meeting/%1$s/geo/tracks/%2$s?apiKey=%3$s";

	private JsonParser mJsonParser;
	private JsonNode mNode;

	@Override
	protected ArrayList<GeoTrack> doInBackground(HashMap<String, String>... params) {
		// Merging writes into the caller's map, and the common entries overwrite same-named keys
		// the caller set.
		params[0].putAll(COMMON_API_PARAMS);
		String idMeeting = params[0].get("idMeeting");
		String idTrack = params[0].get("idTrack");
		String apiKey = params[0].get("apiKey");
		String username = params[0].get("username");
		String password = params[0].get("password");

		// An absent idTrack or idMeeting is formatted as the text "null" in the path.
		String urlString = String.format(API_CALL, idMeeting, idTrack, apiKey);
		ArrayList<GeoTrack> result = new ArrayList<GeoTrack>();
		try {
			// throws MalformedURLException for an invalid URL
			new URL(urlString);
			StringBuilder sb = new StringBuilder();
			sb.append(urlString.trim());
			HTTPRequestHelper helper = new HTTPRequestHelper();
			Bundle b = helper.performGetResponse(sb.toString(), username, password,
					null);
			
			// Any other status skips parsing and returns the empty list. That includes a missing
			// status, which Bundle.getInt reads as 0.
			if (b.getInt("STATUSCODE") == 200) {
				try {
					mJsonParser = new MappingJsonFactory().createJsonParser(b
							.getString("RESPONSE").trim());
					// Positions the parser on the first token before the whole tree is read.
					mJsonParser.nextToken();
					mNode = mJsonParser.readValueAsTree().get("tracks");
					for (int i = 0; i < mNode.size(); i++) {
						JsonNode currentNode = mNode.get(i);
						HashMap<String, String> values = new HashMap<String, String>();
						Iterator<Map.Entry<String, JsonNode>> fields = currentNode
								.getFields();
						while (fields.hasNext()) {
							Map.Entry<String, JsonNode> entry = fields.next();
							// Numbers are stored as their text form; a nested object or array has
							// no text value and comes through as null.
							values.put(entry.getKey(), entry.getValue()
									.getValueAsText());
						}
						GeoTrack geoTrack = new GeoTrack();
						geoTrack.values.putAll(values);
						result.add(geoTrack);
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
