/*
 * Holds one runner's result as string values keyed by the constants below, plus a separate list of
 * Split objects for the timing points. Its text form is built from the first and last names in the
 * same way as in Participation.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;

import com.obvavia.houstonmarathon.util.StringUtils;

import java.util.ArrayList;

public class Result extends MarathonDataModel {

	// keys
	public static final String KEY_FIRST_NAME = "firstname";
	public static final String KEY_LAST_NAME = "lastname";
	public static final String KEY_BIRTH_YEAR = "birthYear";
	public static final String KEY_AGE_ON_RACE_DAY = "ageOnRaceDay";
	public static final String KEY_AGE_GROUP = "ageGroup";
	public static final String KEY_ADDRESS_CITY = "addressCity";
	public static final String KEY_ADDRESS_COUNTRY = "addressCountry";
	public static final String KEY_EVENT_TITLE = "eventTitle";
	public static final String KEY_EVENT_KEY = "eventKey";
	public static final String KEY_START_NO = "startNo";
	public static final String KEY_ADDRESS_STATE = "addressState";
	public static final String KEY_FINISH_TIME_NET = "finishTimeNet";
	public static final String KEY_EST_FINISH_TIME = "estimatedFinishTime";
	public static final String KEY_EST_KM = "estimatedKm";
	public static final String KEY_FINISH_TIME_GROSS = "finishTimeGross";
	public static final String KEY_FINISH_TIME_GROSS_SECONDS = "finishTimeGrossSeconds";

	/**
	 * Starts empty for each instance and is kept apart from values; this class does not fill it.
	 */
	public ArrayList<Split> splits = new ArrayList<Split>();

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(values.get(KEY_FIRST_NAME)))
			result.append(values.get(KEY_FIRST_NAME));

		// Adds the space only when a last name exists: firstname Ann with lastname Lee gives Ann
		// Lee, while only lastname Lee gives a leading space before Lee.
		if (!StringUtils.isNullOrEmpty(values.get(KEY_LAST_NAME))) {
			result.append(" ");
			result.append(values.get(KEY_LAST_NAME));
		}

		return result.toString();
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
