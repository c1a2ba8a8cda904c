/*
 * Holds one timing point of a runner as strings in the inherited values map, under key constants
 * for key, name, km, time, time of day and an estimated flag, and parcels that map.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;

public class Split extends MarathonDataModel {

	// keys
	public static final String KEY_KEY = "key";
	public static final String KEY_NAME = "name";
	public static final String KEY_KM = "km";
	public static final String KEY_TIME = "time";
	public static final String KEY_TIME_STR = "timeStr";
	public static final String KEY_TIME_OF_DAY = "timeOfDay";
	public static final String KEY_IS_ESTIMATED = "estimated";

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(values);
	}

}
