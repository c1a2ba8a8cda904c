package com.obvavia.houstonmarathon.models;

import com.obvavia.houstonmarathon.util.SeedPreferences;

/**
 * The app's instances (see R.array.instance_names); the selected one is kept in the settings.
 */
public class Instance {

	private static final String SETTING_SELECTED_INSTANCE = "SelectedInstanceId";

	/**
	 * @return the selected instance's id, 0 when none is selected
	 */
	public static long getSelectedInstanceId(SeedPreferences settings) {
		return Long.parseLong(settings.getString(SETTING_SELECTED_INSTANCE, "0"));
	}

	public static void setSelectedInstanceId(SeedPreferences settings, long id) {
		settings.edit().putString(SETTING_SELECTED_INSTANCE, String.valueOf(id)).commit();
	}
}
