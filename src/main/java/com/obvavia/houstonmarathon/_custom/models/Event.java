/*
 * Models one event of a meeting as the key–value map held by MarathonDataModel, shown by its name
 * text and flattened into a Parcel as that map.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;

import com.obvavia.houstonmarathon.util.StringUtils;

/**
 * Represents one event of a meeting (marathon, half marathon, etc)
 *
 */
public class Event extends MarathonDataModel {

	// keys
	public static final String KEY_NAME_TEXT = "nameText";

	public Event() {
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		if (!StringUtils.isNullOrEmpty(values.get(KEY_NAME_TEXT)))
			result.append(values.get(KEY_NAME_TEXT));

		return result.toString();
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the values map goes into the Parcel, so the flags are not used.
		dest.writeMap(values);
	}

}
