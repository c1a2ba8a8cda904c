/*
 * Describes one race of an event through typed public fields, alongside the inherited values map
 * that the two key constants address.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;

import com.obvavia.houstonmarathon.util.StringUtils;

/**
 * Represents the race for a given event (5k, 10k, etc)
 *
 */
public class Race extends MarathonDataModel {

	public static final String KEY_ID_RACE = "idRace";
	public static final String KEY_DESCRIPTION_TEXT = "descriptionText";

	public String idMeeting;
	public String idRace;
	public long distance;
	public String distanceText;
	public String raceTypeText;
	public String meetingTitleText;
	public long scheduledStart;
	public long scheduledEnd;
	public String idRaceType;
	public String descriptionText;
	public int sortOrder;
	public boolean relay;
	public boolean singleRegistrationAllowed;
	public boolean groupRegistrationAllowed;

	public Race() {
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		// Reads the descriptionText field, not the values entry, so an instance filled only
		// through values prints as an empty string.
		if (!StringUtils.isNullOrEmpty(descriptionText))
			result.append(descriptionText);

		return result.toString();

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

	}

}
