/*
 * Models the meeting that holds the events as the key–value map of MarathonDataModel, shown by its
 * title text and flattened into a Parcel as that map.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;

import com.obvavia.houstonmarathon.util.StringUtils;

/**
 * Represents a meeting (the race weekend that holds the events)
 *
 */
public class Meeting extends MarathonDataModel {

	// keys
	public static final String KEY_TITLE_TEXT = "titleText";

	public Meeting() {
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		// With no title text under the key, toString returns an empty string.
		if (!StringUtils.isNullOrEmpty(values.get(KEY_TITLE_TEXT)))
			result.append(values.get(KEY_TITLE_TEXT));

		return result.toString();
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(values);
	}

}
