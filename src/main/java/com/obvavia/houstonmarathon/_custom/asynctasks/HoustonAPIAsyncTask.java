/*
 * Holds the API endpoint, credentials and meeting id shared by every request task, and builds
 * query strings for them. setApiCredentials reads the production values from SeedPreferences,
 * swaps in the test values when the default SharedPreferences flag test_mode is set, and copies
 * the result into COMMON_API_PARAMS. Each constructor also rewrites that map from the current
 * static fields, and subclasses merge it into their request parameters in doInBackground. Because
 * all of this state is static, a later setApiCredentials call reaches running tasks through the
 * map, but URL only reaches tasks constructed afterwards.
 */
package com.obvavia.houstonmarathon._custom.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon.util.SeedPreferences;
import com.obvavia.houstonmarathon.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class HoustonAPIAsyncTask extends
		AsyncTask<HashMap<String, String>, Integer, ArrayList<? extends MarathonDataModel>> {

	// *************************************************************************
	// * Keys used for settings
	// *************************************************************************
	public static final String SETTINGS_TEST_API_URL = "TEST_API_URL";
	/**
	 * Each setting except ID_MEETING has a TEST_ twin that setApiCredentials reads only in test
	 * mode.
	 */
	public static final String SETTINGS_API_URL = "API_URL";
	public static final String SETTINGS_TEST_API_USERNAME = "TEST_API_USERNAME";
	public static final String SETTINGS_API_USERNAME = "API_USERNAME";
	public static final String SETTINGS_TEST_API_PASSWORD = "TEST_API_PASSWORD";
	public static final String SETTINGS_API_PASSWORD = "API_PASSWORD";
	public static final String SETTINGS_TEST_API_KEY = "TEST_API_KEY";
	public static final String SETTINGS_API_KEY = "API_KEY";
	public static final String SETTINGS_ID_MEETING = "ID_MEETING";

	// *************************************************************************
	// * Testing Information
	// * This data is used to put the application into Test Mode.
	// *************************************************************************
	public static final String TEST_URL = "http://test-api.example:82/ah/rest/appapi";
	public static final String TEST_USERNAME = "YOUR_TEST_API_KEY";
	public static final String TEST_PASSWORD = "YOUR_API_PASSWORD";
	public static final String TEST_API_KEY = "YOUR_TEST_API_KEY";

	// *************************************************************************
	// * Production Information
	// * This data is used for the Houston App.
	// *************************************************************************
	public static final String PRODUCTION_URL = "https://api.example/ah/rest/appapi";
	public static final String PRODUCTION_USERNAME = "YOUR_API_KEY";
	public static final String PRODUCTION_PASSWORD = "YOUR_API_PASSWORD";
	public static final String PRODUCTION_API_KEY = "YOUR_API_KEY";

	// *************************************************************************
	// * Current Information
	// * The values currently in use, set from the settings by setApiCredentials.
	// *************************************************************************
	public static String URL = PRODUCTION_URL;
	/**
	 * Until setApiCredentials runs, the credentials start from the TEST_ constants while URL
	 * starts from PRODUCTION_URL.
	 */
	public static String USERNAME = TEST_USERNAME;
	public static String PASSWORD = TEST_PASSWORD;
	public static String API_KEY = TEST_API_KEY;
	public static String ID_MEETING = "99999912E1A2E700000000B6";

	/**
	 * One map shared by all tasks; its keys match USERNAME_KEY, PASSWORD_KEY, QUERY_PARAM_API_KEY
	 * and the "idMeeting" key that subclasses look up.
	 */
	public static HashMap<String, String> COMMON_API_PARAMS = new HashMap<String, String>();

	/**
	 * Copies the current statics into the shared map, so a task built before setApiCredentials
	 * still sends values and the map follows any direct assignment to the statics.
	 */
	public HoustonAPIAsyncTask() {
		COMMON_API_PARAMS.put("username", USERNAME);
		COMMON_API_PARAMS.put("password", PASSWORD);
		COMMON_API_PARAMS.put("apiKey", API_KEY);
		COMMON_API_PARAMS.put("idMeeting", ID_MEETING);
	}

	/**
	 * Production settings are read first as the baseline; in test mode URL, username, password and
	 * API key are replaced, while the meeting id keeps its setting, falling back to its current
	 * value.
	 */
	public static void setApiCredentials(Context context, SeedPreferences prefs) {
		URL = prefs.getString(SETTINGS_API_URL, PRODUCTION_URL);
		ID_MEETING = prefs.getString(SETTINGS_ID_MEETING, ID_MEETING);
		USERNAME = prefs.getString(SETTINGS_API_USERNAME, PRODUCTION_USERNAME);
		PASSWORD = prefs.getString(SETTINGS_API_PASSWORD, PRODUCTION_PASSWORD);
		API_KEY = prefs.getString(SETTINGS_API_KEY, PRODUCTION_API_KEY);

		// The test flag lives in the app's default preferences rather than in prefs, and context
		// is used only to reach them.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean isInTestMode = sp.getBoolean("test_mode", false);

		if (isInTestMode) {
			URL = prefs.getString(SETTINGS_TEST_API_URL, TEST_URL);
			USERNAME = prefs.getString(SETTINGS_TEST_API_USERNAME,
					TEST_USERNAME);
			PASSWORD = prefs.getString(SETTINGS_TEST_API_PASSWORD,
					TEST_PASSWORD);
			API_KEY = prefs.getString(SETTINGS_TEST_API_KEY, TEST_API_KEY);
		}

		// Refreshing the map here lets tasks already constructed send the new credentials when
		// they run.
		COMMON_API_PARAMS.put("username", USERNAME);
		COMMON_API_PARAMS.put("password", PASSWORD);
		COMMON_API_PARAMS.put("apiKey", API_KEY);
		COMMON_API_PARAMS.put("idMeeting", ID_MEETING);
	}

	// *************************************************************************
	// * Query parameter keys
	// *************************************************************************
	public static final String QUERY_PARAM_PAGE_START = "pageStart";
	public static final String QUERY_PARAM_PAGE_MAX_COUNT = "pageMaxCount";
	public static final String QUERY_PARAM_API_KEY = "apiKey";

	// *************************************************************************
	// * Key names used to store values
	// *************************************************************************
	public static final String USERNAME_KEY = "username";
	public static final String PASSWORD_KEY = "password";

	/**
	 * Appends "&key=value" for each key, in array order, whose value is neither null nor empty;
	 * for example keys {pageStart, pageMaxCount, sex} with pageStart=0 and sex=M give
	 * "&pageStart=0&sex=M", and a map with none of the keys gives "". Non-empty output starts with
	 * '&', so it extends a URL that already has a query part.
	 */
	protected static String getQueryParams(HashMap<String, String> params,
			String[] keys) {
		StringBuilder queryBuilder = new StringBuilder();
		for (String key : keys) {
			String param = params.get(key);
			if (!StringUtils.isNullOrEmpty(param)) {
				queryBuilder.append("&");
				queryBuilder.append(key);
				queryBuilder.append("=");
				queryBuilder.append(param);
			}
		}
		return queryBuilder.toString();
	}

}
