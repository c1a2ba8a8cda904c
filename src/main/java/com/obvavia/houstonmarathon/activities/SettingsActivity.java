package com.obvavia.houstonmarathon.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon.dispatch.URIRouter;

/**
 * The settings screen, titled by the "com.seedlabs.pagetitle" extra. Its switches are kept in
 * the default shared preferences, where the screens read them (test_mode).
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra(URIRouter.EXTRA_PAGE_TITLE);
		if (title != null) {
			setTitle(title);
		}
		addPreferencesFromResource(R.xml.settings);
	}
}
