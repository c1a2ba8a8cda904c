/*
 * Represents one runner's entry in a race as string values keyed by the constants below, and can
 * travel in a Parcel. writeToParcel writes only the values map, and CREATOR rebuilds an instance
 * from that map through the private constructor, so nothing else survives the round trip.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvavia.houstonmarathon.util.StringUtils;

import java.util.HashSet;

public class Participation extends MarathonDataModel implements Parcelable {
	// keys
	public static final String KEY_ID_PARTICIPANT = "idParticipant";
	public static final String KEY_NATIONALITY = "nationality";
	public static final String KEY_FIRST_NAME = "firstname";
	public static final String KEY_LAST_NAME = "lastname";
	public static final String KEY_RACE_TITLE = "raceTitle";
	public static final String KEY_AGE_GROUP = "ageGroup";
	public static final String KEY_START_NO = "startNo";
	public static final String KEY_STATUS = "status";
	public static final String KEY_SEX = "sex";
	public static final String KEY_ADDRESS_STATE = "addressState";
	public static final String KEY_EVENT_TITLE = "eventTitle";
	public static final String KEY_EVENT_KEY = "eventKey";

	public static final String STATUS_ACTIVE = "A";
	public static final String STATUS_FINISHED = "F";
	public static final String SEX_MALE = "M";
	public static final String SEX_FEMALE = "W";

	/**
	 * Shared by every instance and created by the first call to the public constructor; nothing in
	 * this class adds to it.
	 */
	public static HashSet<String> nationalities;

	public Participation() {
		super();

		if (nationalities == null) {
			nationalities = new HashSet<String>();
		}
	}

	@Override
	public String toString() {
		StringBuilder participant = new StringBuilder("");

		if (!StringUtils.isNullOrEmpty(values.get(KEY_FIRST_NAME)))
			participant.append(values.get(KEY_FIRST_NAME));

		// The space is added whenever a last name exists, so a record with only lastname Lee
		// prints as a leading space followed by Lee.
		if (!StringUtils.isNullOrEmpty(values.get(KEY_LAST_NAME))) {
			participant.append(" ");
			participant.append(values.get(KEY_LAST_NAME));
		}

		return participant.toString();
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeMap(values);
	}

	public static final Parcelable.Creator<Participation> CREATOR = new Parcelable.Creator<Participation>() {
		public Participation createFromParcel(Parcel in) {
			return new Participation(in);
		}

		public Participation[] newArray(int size) {
			return new Participation[size];
		}
	};

	@SuppressWarnings("unchecked")
	private Participation(Parcel in) {
		// Replaces the empty map made by the super constructor; this path does not create the
		// nationalities set.
		values = in.readHashMap(ClassLoader.getSystemClassLoader());
	}

}
