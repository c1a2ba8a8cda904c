/*
 * Searches the participations of one meeting and returns one Participation per entry of the
 * "participations" array. Each Participation's values map holds that entry's fields as text.
 * Paging and filter values the caller puts in the params map are turned into a query suffix by
 * getQueryParams. doInBackground merges COMMON_API_PARAMS into that map, builds and logs a masked
 * URL, sends a GET with the caller's username and password, and parses only on status 200. Errors
 * are logged, not thrown, and the list is returned as it stands.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.Participation;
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

public class GetParticipationsAsyncTask extends HoustonAPIAsyncTask {
	
	private static final String LOG_TAG = GetParticipationsAsyncTask.class.getSimpleName();
	
	/**
	 * Map keys a caller can set to filter the query.
	 */
	public static String QUERY_PARAM_ID_PARTICIPANTS = "idParticipants";
	public static String QUERY_PARAM_FIRST_NAME = "firstname";
	public static String QUERY_PARAM_LAST_NAME = "lastname";
	public static String QUERY_PARAM_NATIONALITY;
	public static String QUERY_PARAM_SEX = "sex";
	public static String QUERY_PARAM_AGE_GROUP = "ageGroup";
	public static String QUERY_PARAM_START_NOS = "startNos";

	/**
	 * The keys handed to getQueryParams: two paging keys followed by the filters.
	 */
	public static final String[] URL_QUERY_PARAMS = {
		"pageStart", 
		"pageMaxCount",
		QUERY_PARAM_FIRST_NAME,
		QUERY_PARAM_LAST_NAME,
		QUERY_PARAM_SEX,
		QUERY_PARAM_ID_PARTICIPANTS,
		QUERY_PARAM_START_NOS,
		QUERY_PARAM_AGE_GROUP
		};

	/**
	 * Placeholders are the meeting id and the API key, in that order.
	 */
	private String API_CALL = URL + "/meetinginfo/meeting/%1$s/participations?apiKey=%2$s";
	
	/**
	 * Overwritten on each run with the parser and the "participations" array.
	 */
	private JsonNode mNode;
	private JsonParser mJsonParser;
	
	@Override
	protected ArrayList<Participation> doInBackground(HashMap<String,String>... params){

		// Add common params to the params hashmap
		params[0].putAll(COMMON_API_PARAMS);
		// Init params
		String meetingId = params[0].get("idMeeting");
		String apiKey = params[0].get("apiKey");
		String username = params[0].get("username");
		// Values come from the caller's map after the merge, so a common param overrides a caller
		// value with the same key.
		String password = params[0].get("password");
		String queryParams = getQueryParams(params[0], URL_QUERY_PARAMS);
		// With idMeeting "M1" this gives URL + "/meetinginfo/meeting/M1/participations?apiKey=" +
		// key, followed by the query suffix.
		String urlString = String.format(API_CALL, meetingId, apiKey) + queryParams;
		// Log the call without the API key
		Log.i(LOG_TAG, String.format(API_CALL, meetingId, "***") + queryParams);

		// Returned on all paths, so callers get an empty or partial list on failure, never null.
		ArrayList<Participation> participationRecords = new ArrayList<Participation>();
		try {
			StringBuilder sb = new StringBuilder();
			// The URL is trimmed before sending; the builder carries only that trimmed string.
			sb.append(urlString.trim());
			HTTPRequestHelper helper = new HTTPRequestHelper();

			Bundle response = helper.performGetResponse(sb.toString(), username, password, null);

			// Bundle.getInt returns 0 when STATUSCODE is absent, which skips parsing.
			if (response.getInt("STATUSCODE") == 200) {
				try {
					mJsonParser = new MappingJsonFactory().createJsonParser(response.getString("RESPONSE").trim());		
					mJsonParser.nextToken();
					// A body lacking "participations" leaves mNode null, and the size call throws
					// into the outer catch.
					mNode = mJsonParser.readValueAsTree().get("participations");

					for (int i = 0; i < mNode.size(); i++) {
						JsonNode currentNode = mNode.get(i);
						HashMap<String, String> participationValues = new HashMap<String, String>();
						Iterator<Map.Entry<String, JsonNode>> participationIterator = currentNode.getFields();
						while (participationIterator.hasNext()) {
							Map.Entry<String, JsonNode> field = participationIterator.next();
							// Scalar fields become their text; nested objects or arrays yield null
							// from getValueAsText.
							participationValues.put(field.getKey(), field.getValue().getValueAsText());												
						}

						Participation participation = new Participation();
						participation.values.putAll(participationValues);
						participationRecords.add(participation);
					}
				} catch (JsonParseException e) {
					Log.e(LOG_TAG, e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(LOG_TAG, e.toString());
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, ex.toString());
			ex.printStackTrace();
		}

		return participationRecords;
	}
}
