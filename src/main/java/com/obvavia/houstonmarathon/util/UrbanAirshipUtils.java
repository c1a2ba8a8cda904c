package com.obvavia.houstonmarathon.util;

import android.app.Activity;
import android.util.Log;

import com.urbanairship.UAirship;

import java.util.Set;

public class UrbanAirshipUtils {
	private static final String LOG_TAG = UrbanAirshipUtils.class.getSimpleName();

	/**
	 * Checks that the push service is reachable for the skin and logs the tags (the followed
	 * runners) it holds.
	 *
	 * @return whether the push service answered
	 */
	public static boolean checkUrbanAirship(SeedPreferences settings, boolean isChild, String skin, Activity activity) {
		try {
			Set<String> tags = UAirship.shared().getPushManager().getTags();
			Log.i(LOG_TAG, "Push service ready for skin " + skin + " with " + tags.size() + " tags");
			return true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Push service not available: " + e);
			return false;
		}
	}
}
