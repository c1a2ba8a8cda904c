/*
 * Keeps one shared table that maps each event key to its age groups (age-group key to display
 * name) and answers name lookups from it. The table is static and stays null until getInstance
 * first builds the singleton, so any lookup made before that finds no event.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;

import java.util.HashMap;

/**
 * Maintains list of Age Groups for all events
 *
 */
public class AgeGroup extends MarathonDataModel {
	// keys
	public static final String KEY_NAME = "name";
	public static final String KEY_KEY = "key";

	// maps event to list of age groups
	public static HashMap<String, HashMap<String, String>> allAgeGroups;
	private static AgeGroup mSingleton;

	private AgeGroup() {
		// init structure
		allAgeGroups = new HashMap<String, HashMap<String, String>>();
	}

	/**
	 * @return instance
	 */
	public static AgeGroup getInstance() {
		AgeGroup instance = mSingleton;
		if (instance == null) {
			instance = new AgeGroup();
			mSingleton = instance;
		}
		return instance;
	}

	/**
	 * Returns an empty string, not null, for an unknown event or an unknown age key.
	 */
	public String getAgeName(String event, String age_key) {
		if (hasEvent(event) && allAgeGroups.get(event).containsKey(age_key))
			return allAgeGroups.get(event).get(age_key);
		else
			return "";
	}

	public boolean hasEvent(String event) {
		return allAgeGroups != null && allAgeGroups.containsKey(event);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcels only the instance values map; the static age-group table is not written.
		dest.writeMap(values);
	}

}
