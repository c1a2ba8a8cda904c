/*
 * Holds one race track's data as strings in the inherited values map, stored under the idTrack,
 * encodedPath and colorCss key constants.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;

/**
 * Represents a race track
 *
 */
public class GeoTrack extends MarathonDataModel {

	public static final String KEY_ID_TRACK = "idTrack";
	public static final String KEY_ENCODED_PATH = "encodedPath";
	public static final String KEY_COLOR_CSS = "colorCss";

	public GeoTrack() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
