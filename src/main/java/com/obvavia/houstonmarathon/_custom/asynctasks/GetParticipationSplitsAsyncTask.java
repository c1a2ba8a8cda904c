/*
 * Requests the results/splits endpoint for one meeting and builds a Result for each entry of the
 * "results" array. It also turns that entry's "splits" array into Split objects on result.splits.
 * doInBackground merges COMMON_API_PARAMS into the caller's map, formats the URL and logs a copy
 * with the key masked. It then sends a GET with the caller's credentials and parses the body only
 * on status 200. GetParticipationPositionAsyncTask reads the same endpoint but drops the nested
 * splits, which this task keeps. Errors are logged and the list built so far is returned.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.Result;
import com.obvavia.houstonmarathon._custom.models.Split;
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

public class GetParticipationSplitsAsyncTask extends HoustonAPIAsyncTask{

	private static final String LOG_TAG = "GetParticipationSplitsAsyncTask";
	
	public static final String QUERY_PARAM_ID_PARTICIPANTS = "idParticipants";

	public static final String[] URL_QUERY_PARAMS = {QUERY_PARAM_ID_PARTICIPANTS};

	/**
	 * Meeting id fills the first placeholder and API key the second; the query suffix is appended
	 * after the apiKey parameter.
	 */
	private String CALL_URL = URL + "/meetinginfo/meeting/%1$s/results/splits?apiKey=%2$s";
	
	/**
	 * Reassigned on each run; they hold the parser and the top-level "results" array.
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
		// Read after the merge, so common params win over caller values with the same key.
		String password = params[0].get("password");
		
		String queryParams = getQueryParams(params[0], URL_QUERY_PARAMS);
		
		String urlString = String.format(CALL_URL,  meetingId,
																				 apiKey)
																				 + queryParams;
		
		// Log the call without the API key
		Log.i(LOG_TAG, String.format(CALL_URL, meetingId, "***") + queryParams);
		
		// Never null: an empty list on any failure, a partial one if an exception hits midway.
		ArrayList<Result> resultRecords = new ArrayList<Result>();
		try {
			URL url = new URL(urlString);
			StringBuilder sb = new StringBuilder();
			sb.append(urlString.trim());
			HTTPRequestHelper helper = new HTTPRequestHelper();
			
			Bundle response = helper.performGetResponse(sb.toString(), username, password, null);
			
			// A missing STATUSCODE reads as 0, so the body is parsed only for an explicit 200.
			if(response.getInt("STATUSCODE") == 200){
				try {
					mJsonParser = new MappingJsonFactory().createJsonParser(response.getString("RESPONSE").trim());
					mJsonParser.nextToken();
					// A body without "results" leaves mNode null, and the size call throws into
					// the outer catch.
					mNode = mJsonParser.readValueAsTree().get("results");
					
					for(int i = 0; i < mNode.size(); i++){
						JsonNode currentNode = mNode.get(i);
						HashMap<String, String> resultValues = new HashMap<String, String>();
						Iterator<Map.Entry<String, JsonNode>> resultIterator = currentNode.getFields();
						while(resultIterator.hasNext()){
							Map.Entry<String, JsonNode> field = resultIterator.next();
							// Scalars become their text; the "splits" array itself maps to null
							// here and is handled separately below.
							resultValues.put(field.getKey(), field.getValue().getValueAsText());
						}
						
						Result result = new Result();
						result.values.putAll(resultValues);
						
						// A separate try lets one result without "splits" still be added: get
						// returns null, size throws NullPointerException, and the catch below logs
						// it and moves on.
						try {
							JsonNode splits = currentNode.get("splits");
							for (int j = 0; j < splits.size(); j++) {
								HashMap<String, String> splitValues = new HashMap<String, String>();
								// Each split element gets its own fresh map, so assigning it
								// directly below shares no state between splits.
								Iterator<Map.Entry<String, JsonNode>> splitIterator = splits.get(j).getFields();
								while (splitIterator.hasNext()) {
									Map.Entry<String, JsonNode> field = splitIterator.next();
									splitValues.put(field.getKey(), field.getValue().getValueAsText());
								}
								Split split = new Split();
								split.values = splitValues;
								result.splits.add(split);
							}
						} catch (NullPointerException e) {
							Log.e(LOG_TAG, "No Splits");
							e.printStackTrace();
						}

						// Added after the split handling, so the record is kept whether or not its
						// splits parsed.
						resultRecords.add(result);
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
