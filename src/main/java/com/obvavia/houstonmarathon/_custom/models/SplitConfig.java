/*
 * Describes one configured split point as strings under the key constants below; its text form
 * carries only the name.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcel;

import com.obvavia.houstonmarathon.util.StringUtils;

public class SplitConfig extends MarathonDataModel {

	// keys
	public static final String KEY_CONFIG_KEY = "key";
	public static final String KEY_CONFIG_NAME = "name";
	public static final String KEY_KM = "km";
	public static final String KEY_HAS_DATA = "hasData";

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// With name 5K the result is a space, a dash, a space and 5K; with no name it is an empty
		// string.
		if (!StringUtils.isNullOrEmpty(values.get(KEY_CONFIG_NAME))) {
			sb.append(" - ");
			sb.append(values.get(KEY_CONFIG_NAME));
		}

		return sb.toString();
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
