/*
 * Downloads the results of one event of a meeting and returns each result record as a Result whose
 * values map holds that record's JSON fields as strings. Unlike the sibling tasks it does not
 * merge COMMON_API_PARAMS, so the caller's map must already contain apiKey, username and password.
 * The event key is read from "key" rather than "eventKey". The paging and filter names in
 * URL_QUERY_PARAMS are passed to getQueryParams, and its output is appended to the URL. The
 * returned list is never null: any failure yields whatever results were parsed before it, possibly
 * none.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.Result;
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

public class GetEventResultsAsyncTask extends HoustonAPIAsyncTask {
	private static final String LOG_TAG = GetEventResultsAsyncTask.class
			.getSimpleName();

	public static String QUERY_PARAM_FIRST_NAME = "firstname";
	public static String QUERY_PARAM_LAST_NAME = "lastname";
	public static String QUERY_PARAM_SEX = "sex";
	public static String QUERY_PARAM_NATIONALITY = "nationality";
	public static String QUERY_PARAM_AGE_GROUP = "ageGroup";

	/**
	 * Only the names listed here are handed to getQueryParams; the first two are paging keys and
	 * the rest are the filter constants above.
	 */
	public static final String[] URL_QUERY_PARAMS = new String[] {
			"pageStart", "pageMaxCount", QUERY_PARAM_FIRST_NAME,
			QUERY_PARAM_LAST_NAME, QUERY_PARAM_SEX, QUERY_PARAM_NATIONALITY,
			QUERY_PARAM_AGE_GROUP };

	private String API_CALL = URL
			+ "/meetinginfo/meeting/%1$s/event/key/%2$s/results?apiKey=%3$s";

	private JsonParser mJsonParser;
	private JsonNode mNode;

	@Override
	protected ArrayList<Result> doInBackground(HashMap<String, String>... params) {

		// These lookups and the URL formatting run outside the try, so an exception here reaches
		// the caller. A missing map entry is not an exception: String.format writes it into the
		// URL as the text "null".
		String idMeeting = params[0].get("idMeeting");
		String eventKey = params[0].get("key");
		String apiKey = params[0].get("apiKey");
		String username = params[0].get("username");
		String password = params[0].get("password");

		// The returned text is concatenated directly after the apiKey value, so the logged URL
		// includes it.
		String queryParams = getQueryParams(params[0], URL_QUERY_PARAMS);
		String urlString = String.format(API_CALL, idMeeting, eventKey, apiKey)
				+ queryParams;

		Log.i(LOG_TAG, urlString);
		ArrayList<Result> result = new ArrayList<Result>();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(urlString.trim());
			HTTPRequestHelper helper = new HTTPRequestHelper();
			Bundle b = helper.performGetResponse(sb.toString(), username,
					password, null);

			if (b.getInt("STATUSCODE") == 200) {
				try {
					mJsonParser = new MappingJsonFactory().createJsonParser(b
							.getString("RESPONSE").trim());
					// Moves the parser onto the first token of the response before the whole tree
					// is read.
					mJsonParser.nextToken();
					mNode = mJsonParser.readValueAsTree().get("results");
					for (int i = 0; i < mNode.size(); i++) {
						JsonNode currentNode = mNode.get(i);
						HashMap<String, String> values = new HashMap<String, String>();
						Iterator<Map.Entry<String, JsonNode>> fields = currentNode
								.getFields();
						while (fields.hasNext()) {
							Map.Entry<String, JsonNode> entry = fields.next();
							// Numbers and booleans are kept as their text form, while a nested
							// object or array comes through as null. A duplicate field name in one
							// record keeps the last value.
							values.put(entry.getKey(), entry.getValue()
									.getValueAsText());
						}
						Result res = new Result();
						res.values.putAll(values);
						result.add(res);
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
