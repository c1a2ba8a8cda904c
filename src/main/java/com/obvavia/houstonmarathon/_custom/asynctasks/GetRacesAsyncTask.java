/*
 * Lists the races of a meeting and builds a Race for each entry of the response's "races" array,
 * keeping only descriptionText and idRace. Unlike the other tasks here, it neither merges
 * COMMON_API_PARAMS nor appends query params. So idMeeting, apiKey, username and password must all
 * be in the caller's map. Errors are logged and whatever races were built are returned.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.os.Bundle;
import android.util.Log;

import com.obvavia.houstonmarathon._custom.models.Race;
import com.obvavia.houstonmarathon.network.HTTPRequestHelper;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.MappingJsonFactory;

public class GetRacesAsyncTask extends HoustonAPIAsyncTask {

	private static final String LOG_TAG = "GetRaceAsyncTask";
	
	/**
	 * Meeting id fills the first placeholder and API key the second; nothing is appended.
	 */
	private String API_CALL = URL + "/meetinginfo/meeting/%1$s/races?apiKey=%2$s";
	
	/**
	 * Set while parsing and read by the loop below; hold the "races" array and its parser.
	 */
	private JsonNode mNode;
	private JsonParser mJsonParser;
	
	@Override
	protected ArrayList<Race> doInBackground(HashMap<String,String>... params){

		String meetingId = params[0].get("idMeeting");
		String apiKey = params[0].get("apiKey");
		String username = params[0].get("username");
		String password = params[0].get("password");
		
		String urlString = String.format(API_CALL,  meetingId,
																				 apiKey);
		// Returned on every path; an exception leaves the races added before it.
		ArrayList<Race> resultRaces = new ArrayList<Race>();
		try {
			if(urlString.length() > 0){
				URL url = new URL(urlString);
				urlString = urlString.trim();
				HTTPRequestHelper helper = new HTTPRequestHelper();
				
				Bundle response = helper.performGetResponse(urlString, username, password, null);
				
				if(response.getInt("STATUSCODE") == 200){
					try {
						mJsonParser = new MappingJsonFactory().createJsonParser(response.getString("RESPONSE").trim());
						mJsonParser.nextToken();
						// get yields null if the body has no "races" field.
						mNode = mJsonParser.readValueAsTree().get("races");
					} catch (JsonParseException e) {
						Log.e(LOG_TAG, e.toString());
						e.printStackTrace();
					} catch (IOException e) {
						Log.e(LOG_TAG, e.toString());
						e.printStackTrace();
					}
				}
				
				for(int i = 0; i < mNode.size(); i++){
					JsonNode currentNode = mNode.get(i);
					
					Race race = new Race();
					// Each entry needs both descriptionText and idRace: a missing one makes get
					// return null, the call on it throws into the outer catch, and only earlier
					// races are returned.
					race.descriptionText = currentNode.get("descriptionText").getValueAsText();
					race.idRace = currentNode.get("idRace").getValueAsText();
					
					resultRaces.add(race);
				}
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, ex.toString());
			ex.printStackTrace();
		}
		
		return resultRaces;
	}
}
