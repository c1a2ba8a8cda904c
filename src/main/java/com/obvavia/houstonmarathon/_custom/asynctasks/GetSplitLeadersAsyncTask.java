/*
 * Fetches the leaders of one split of a meeting event from the HTTP API on a background thread,
 * turning each JSON entry into a Leader whose values map holds every field as text. doInBackground
 * merges the shared parameters from HoustonAPIAsyncTask into the caller's map, fills the path
 * template, appends optional query pairs through getQueryParams, performs the GET and parses the
 * body with Jackson. It returns null when the request throws or the status is not 200.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.Leader;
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

public class GetSplitLeadersAsyncTask extends HoustonAPIAsyncTask {

	public static final String PATH_PARAM_SPLIT = "split";
	public static final String QUERY_PARAM_SEX = "sex";
	public static final String QUERY_PARAM_AGE_GROUP = "ageGroup";

	public static final String[] URL_QUERY_PARAMS = { QUERY_PARAM_PAGE_START,
			QUERY_PARAM_PAGE_MAX_COUNT, QUERY_PARAM_SEX, QUERY_PARAM_AGE_GROUP};

	private final static String LOG_TAG = GetSplitLeadersAsyncTask.class
			.getSimpleName();
	/**
	 * Filled by position with meeting id, event key, split and API key; URL is read when the task
	 * is constructed, so later credential changes do not reach an existing task.
	 */
	private String CALL_URL = URL
			+ "/meetinginfo/meeting/%1$s/event/key/%2$s/leaders/%3$s?apiKey=%4$s";

	private JsonParser mJsonParser;
	private JsonNode mNode;

	@Override
	protected ArrayList<Leader> doInBackground(HashMap<String, String>... params) {
		// Merging overwrites any username, password, apiKey or idMeeting the caller passed with
		// the shared values.
		params[0].putAll(COMMON_API_PARAMS);
		ArrayList<Leader> leaders = null;

		String idMeeting = params[0].get("idMeeting");
		String key = params[0].get("key");
		String split = params[0].get(PATH_PARAM_SPLIT);
		String apiKey = params[0].get(QUERY_PARAM_API_KEY);
		String username = params[0].get(USERNAME_KEY);
		String password = params[0].get(PASSWORD_KEY);
		String urlString = String.format(CALL_URL, idMeeting, key, split,
				apiKey);
		// The template already ends in ?apiKey=..., so the '&'-prefixed pairs extend it; for
		// example pageStart=0 and sex=F give ...?apiKey=K&pageStart=0&sex=F.
		urlString += getQueryParams(params[0], URL_QUERY_PARAMS);
		// Log the request without the API key
		Log.i(LOG_TAG, String.format(CALL_URL, idMeeting, key, split, "***")
				+ getQueryParams(params[0], URL_QUERY_PARAMS));

		try {
			StringBuilder url = new StringBuilder();
			url.append(urlString.trim());
			HTTPRequestHelper request = new HTTPRequestHelper();
			Bundle response = request.performGetResponse(url.toString(),
					username, password, null);

			if (response.getInt("STATUSCODE") == 200) {
				try {
					// Created before parsing, so a failure partway through returns the entries
					// read so far.
					leaders = new ArrayList<Leader>();

					mJsonParser = new MappingJsonFactory()
							.createJsonParser(response.getString("RESPONSE")
									.trim());
					mJsonParser.nextToken();

					// Without a "leaders" field, get returns null and mNode.size() throws; the
					// outer catch logs it and the empty list is returned.
					mNode = mJsonParser.readValueAsTree().get("leaders");
					for (int i = 0; i < mNode.size(); i++) {
						JsonNode jsonNode = mNode.get(i);
						HashMap<String, String> map = new HashMap<String, String>();

						Iterator<Map.Entry<String, JsonNode>> iterator = jsonNode
								.getFields();

						while (iterator.hasNext()) {
							Map.Entry<String, JsonNode> jsonNodeEntry = iterator
									.next();
							// Every field is stored as text, so numbers arrive as strings.
							map.put(jsonNodeEntry.getKey(), jsonNodeEntry
									.getValue().getValueAsText());
						}
						final Leader result = new Leader();
						result.values.putAll(map);
						leaders.add(result);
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
		return leaders;
	}
}
