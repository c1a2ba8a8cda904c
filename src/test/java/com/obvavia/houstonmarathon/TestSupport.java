package com.obvavia.houstonmarathon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obvavia.houstonmarathon._custom.asynctasks.HoustonAPIAsyncTask;
import com.obvavia.houstonmarathon.util.SeedPreferences;

import java.util.concurrent.Callable;

import resultsapi.ResultsApiServer;

/**
 * Shared by the tests: a results API replacement, and waiting for background work.
 */
public final class TestSupport {

	public static final String ID_MEETING = "99999912E1A2E700000000B6";

	private static ResultsApiServer sServer;

	/**
	 * Starts a results server at a new address, stopping the one before, and writes its address
	 * and credentials into the selected skin's settings, as a run does before a screen starts.
	 */
	public static String pointAppAtServer(Context context) throws Exception {
		if (sServer != null) {
			sServer.stop();
		}
		sServer = ResultsApiServer.start(0);
		context.getSharedPreferences(SeedPreferences.getSelectedSkin(context), Context.MODE_PRIVATE).edit()
				.putString("API_URL", sServer.getBaseUrl())
				.putString("ID_MEETING", ID_MEETING)
				.putString("API_KEY", "test-key")
				.putString("API_USERNAME", "test-user")
				.putString("API_PASSWORD", "test-password")
				.commit();
		HoustonAPIAsyncTask.setApiCredentials(context, SeedPreferences.getSettings(context));
		return sServer.getBaseUrl();
	}

	/**
	 * Runs the main looper until the condition holds, failing after 10 seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("condition not reached in 10 s");
			}
			Thread.sleep(10);
		}
	}
}
