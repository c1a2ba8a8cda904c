/*
 * Adds key constants for a leaderboard entry's times, places, split and estimated finish to a
 * participation record, all stored as strings in the inherited values map. Parceling uses the
 * inherited writeToParcel and CREATOR, so an unparceled copy is a plain Participation holding the
 * same values.
 */
package com.obvavia.houstonmarathon._custom.models;

public class Leader extends Participation {

	public static final String KEY_START_TIME = "startTime";
	public static final String KEY_FINISH_TIME_NET = "finishTimeNet";
	public static final String KEY_FINISH_TIME_NET_SECONDS = "finishTimeNetSeconds";
	public static final String KEY_FINISH_TIME_GROSS = "finishTimeGross";
	public static final String KEY_TOTAL_KM_PERHR = "totalKmPerHour";
	public static final String KEY_PLACE = "place";
	public static final String KEY_PLACE_AGE_GROUP = "placeAgeGroup";
	public static final String KEY_PLACE_NO_SEX = "placeNoSex";
	public static final String KEY_SPLIT_POS = "splitPos";
	public static final String KEY_SPLIT_TIME = "splitTime";
	public static final String KEY_SPLIT_TIME_SECONDS = "splitTimeSeconds";
	public static final String KEY_SPLIT_DIFF = "splitDiff";
	public static final String KEY_ESTIMATED_FINISH = "estimatedFinishTime";
	public static final String KEY_ESTIMATED_KM = "estimatedKm";

	public Leader() {

	}

}
