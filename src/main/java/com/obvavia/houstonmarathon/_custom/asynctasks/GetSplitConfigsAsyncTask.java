/*
 * Fetches the split configurations of one event within a meeting, optionally filtered by sex and
 * age group. It returns one SplitConfig per entry of the "splitConfigs" array, each SplitConfig's
 * values map holding that entry's fields as text. doInBackground merges COMMON_API_PARAMS into the
 * caller's map, builds a three-part URL, logs it with the key masked, and sends a GET with the
 * caller's credentials. Unlike the other tasks, it returns null when no 200 answer arrives. It
 * returns a possibly empty list once one does.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.SplitConfig;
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

public class GetSplitConfigsAsyncTask extends HoustonAPIAsyncTask {
	
	private static final String LOG_TAG = GetSplitConfigsAsyncTask.class.getSimpleName();
	
	public static final String QUERY_PARAM_SEX = "sex";
	public static final String QUERY_PARAM_AGE_GROUP = "ageGroup";

	/**
	 * The caller's map keys passed to getQueryParams for filtering.
	 */
	public static final String[] URL_QUERY_PARAMS = { QUERY_PARAM_SEX, QUERY_PARAM_AGE_GROUP };

	/**
	 * Three placeholders: with idMeeting "M" and key "K", the path reads
	 * /meetinginfo/meeting/M/event/key/K/splits, then apiKey and the query suffix.
	 */
	private String API_CALL = URL
			+ "/meetinginfo/meeting/%1$s/event/key/%2$s/splits?apiKey=%3$s";

	/**
	 * Reassigned on each run with the parser and the "splitConfigs" array.
	 */
	private JsonNode mNode;
	private JsonParser mJsonParser;

	@Override
	protected ArrayList<SplitConfig> doInBackground(
			HashMap<String, String>... params) {

		// Add common params to the params hashmap
		params[0].putAll(COMMON_API_PARAMS);
		// Init params
		String meetingId = params[0].get("idMeeting");
		// The event key is read from the map entry "key" after the merge, so a common param of
		// that name would override the caller's.
		String eventKey = params[0].get("key");
		String apiKey = params[0].get("apiKey");
		String username = params[0].get("username");
		String password = params[0].get("password");
		String queryParams = getQueryParams(params[0], URL_QUERY_PARAMS);
		String urlString = String.format(API_CALL, meetingId, eventKey, apiKey)
				+ queryParams;
		// Log the call without the API key
		Log.i(LOG_TAG, String.format(API_CALL, meetingId, eventKey, "***") + queryParams);

		// Stays null unless the server answers with status 200
		ArrayList<SplitConfig> splitConfigs = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(urlString.trim());
			HTTPRequestHelper helper = new HTTPRequestHelper();

			Bundle response = helper.performGetResponse(sb.toString(), username, password, null);

			// A missing STATUSCODE reads as 0; any non-200 status, or an exception from the
			// request, leaves the result null.
			if (response.getInt("STATUSCODE") == 200) {
				try {
					// Created before parsing, so a 200 with a body that fails to parse returns an
					// empty list, not null; callers can tell "no answer" from "no configs".
					splitConfigs = new ArrayList<SplitConfig>();

					mJsonParser = new MappingJsonFactory().createJsonParser(response.getString("RESPONSE").trim());
					mJsonParser.nextToken();
					// A body without "splitConfigs" leaves mNode null, and the size call throws
					// into the outer catch after the empty list exists.
					mNode = mJsonParser.readValueAsTree().get("splitConfigs");

					for (int i = 0; i < mNode.size(); i++) {
						JsonNode currentNode = mNode.get(i);
						HashMap<String, String> splitConfigValues = new HashMap<String, String>();
						Iterator<Map.Entry<String, JsonNode>> splitConfigIterator = currentNode.getFields();
						while (splitConfigIterator.hasNext()) {
							Map.Entry<String, JsonNode> field = splitConfigIterator.next();
							// Scalar fields become their text; nested objects or arrays are stored
							// as null.
							splitConfigValues.put(field.getKey(), field.getValue().getValueAsText());
						}

						SplitConfig splitConfig = new SplitConfig();
						splitConfig.values.putAll(splitConfigValues);
						splitConfigs.add(splitConfig);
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

		// Callers must check for null before using the list.
		return splitConfigs;
	}
}
