package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;

import com.obvavia.houstonmarathon.util.StringUtils;

/**
 * Holds the id of one geo track of an event, to be fetched with GetGeoTrackDataAsyncTask
 *
 */
public class TrackId extends MarathonDataModel {

	// keys
	public static final String KEY_ID_TRACK = "idTrack";

	public TrackId() {
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		if (!StringUtils.isNullOrEmpty(values.get(KEY_ID_TRACK)))
			result.append(values.get(KEY_ID_TRACK));

		return result.toString();
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the values map is written.
		dest.writeMap(values);
	}

}
