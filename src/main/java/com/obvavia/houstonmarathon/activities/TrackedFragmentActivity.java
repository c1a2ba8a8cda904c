package com.obvavia.houstonmarathon.activities;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvavia.houstonmarathon.util.SeedPreferences;

/**
 * A fragment activity with the action bar that holds the settings of its screen.
 */
public class TrackedFragmentActivity extends SherlockFragmentActivity {

	private SeedPreferences mSettings;

	public SeedPreferences getSettings() {
		return mSettings;
	}

	public void setSettings(SeedPreferences settings) {
		mSettings = settings;
	}
}
