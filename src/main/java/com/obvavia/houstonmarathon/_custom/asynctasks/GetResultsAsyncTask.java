/*
 * Fetches the results of one meeting, optionally narrowed by participant ids, and returns one
 * Result per entry of the "results" array. Each Result's values map holds that entry's fields as
 * text. doInBackground merges COMMON_API_PARAMS into the caller's map, appends the query suffix,
 * sends a GET with the caller's credentials, and parses only on status 200. It writes no request
 * log. Failures are logged and the list is returned as built.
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

public class GetResultsAsyncTask extends HoustonAPIAsyncTask {

	private static final String LOG_TAG = "GetResultsAsyncTask";
	
	/**
	 * The caller's map key for participant ids; the only name passed to getQueryParams.
	 */
	public static String QUERY_PARAM_PARTICIPANTS = "idParticipants";

	public static final String[] URL_QUERY_PARAMS = {
		QUERY_PARAM_PARTICIPANTS
		};
	
	/**
	 * Placeholders are the meeting id and the API key; the query suffix follows the apiKey
	 * parameter.
	 */
	private String API_CALL = URL + "/meetinginfo/meeting/%1$s/results?apiKey=%2$s";
	
	/**
	 * Reassigned on each run; hold the parser and the "results" array.
	 */
	private JsonNode mNode;
	private JsonParser mJsonParser;
	
	@Override
	protected ArrayList<Result> doInBackground(HashMap<String,String>... params){

		//Add common params to the params hashmap
		params[0].putAll(COMMON_API_PARAMS);
		//Init params
		String meetingId = params[0].get("idMeeting");
		String apiKey = params[0].get("apiKey");
		String username = params[0].get("username");
		// These values are read after the merge, so common params override caller values with the
		// same key.
		String password = params[0].get("password");
		
		String urlString = String.format(API_CALL,  meetingId,
																				 apiKey)
																				 + getQueryParams(params[0], URL_QUERY_PARAMS);
		
		// Never null: empty when the request or parsing fails, partial if an entry throws midway.
		ArrayList<Result> resultRecords = new ArrayList<Result>();
		try {
			urlString = urlString.trim();
			HTTPRequestHelper helper = new HTTPRequestHelper();
			
			Bundle response = helper.performGetResponse(urlString, username, password, null);
			
			// A missing STATUSCODE reads as 0, so nothing is parsed.
			if(response.getInt("STATUSCODE") == 200){
				try {
					mJsonParser = new MappingJsonFactory().createJsonParser(response.getString("RESPONSE").trim());
					// A body without "results" leaves mNode null, and the size call throws into
					// the outer catch.
					mNode = mJsonParser.readValueAsTree().get("results");
					
					for(int i = 0; i < mNode.size(); i++){
						JsonNode currentNode = mNode.get(i);
						HashMap<String, String> resultValues = new HashMap<String, String>();
						Iterator<Map.Entry<String, JsonNode>> resultIterator = currentNode.getFields();
						while(resultIterator.hasNext()){
							Map.Entry<String, JsonNode> field = resultIterator.next();
							// Scalar fields become their text; nested objects or arrays are stored
							// as null.
							resultValues.put(field.getKey(), field.getValue().getValueAsText());
						}
						
						Result raceResult = new Result();
						raceResult.values.putAll(resultValues);

						resultRecords.add(raceResult);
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
		
		return resultRecords;
	}
}
