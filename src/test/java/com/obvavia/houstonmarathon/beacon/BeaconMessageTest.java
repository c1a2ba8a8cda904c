/*
 * Drives CTBeaconDialogActivity through Robolectric with a beacon bundle built by message and
 * checks both ways it handles one. With the dialog flag it shows the description in a modal whose
 * Open button starts the screen named by the URI, logs one analytics event and finishes. Without
 * the flag it starts that screen and finishes at once. The third test follows the whole path: the
 * start screen, with beacons enabled in the settings, starts GimbalService, and a communication
 * delivered while that service runs starts the beacon screen with a bundle that again shows the
 * modal.
 */
package com.obvavia.houstonmarathon.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.gimbal.android.Communication;
import com.gimbal.android.CommunicationManager;
import com.obvavia.houstonmarathon.Screen;
import com.obvavia.houstonmarathon._custom.CustomDataListActivity;
import com.obvavia.houstonmarathon._custom.activities.SearchActivity;
import com.obvavia.houstonmarathon.activities.CTBeaconDialogActivity;
import com.obvavia.houstonmarathon.gimbal.GimbalService;
import com.obvavia.houstonmarathon.util.SeedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A beacon message from the beacon service reaches CTBeaconDialogActivity, which shows it in a
 * modal or routes its URI at once.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconMessageTest {

	/**
	 * Intent URI whose component is SearchActivity; every test expects that class to be started,
	 * and the analytics record repeats this string verbatim.
	 */
	private static final String SEARCH_URI = "intent:#Intent;component=com.obvavia.houstonmarathon/._custom.activities.SearchActivity;end";

	@Test
	public void dialogMessageShowsItsTextAndOpenStartsTheScreen() {
		// Empties the recorded analytics calls so the list compared at the end holds only this
		// test's event.
		FlurryAgent.clear();
		CTBeaconDialogActivity activity = Robolectric.buildActivity(CTBeaconDialogActivity.class, message("Water station ahead", true)).setup().get();
		Dialog modal = ShadowDialog.getLatestDialog();
		assertTrue(modal.isShowing());
		View window = modal.getWindow().getDecorView();
		assertTrue(Screen.texts(window).toString(), Screen.texts(window).contains("Water station ahead"));
		// Nothing is started while the modal is open; the start waits for the button.
		assertNull(shadowOf(activity).getNextStartedActivity());

		Screen.find(window, "Open").get(0).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The record lists the URI under dispatch and the description under message, in that
		// order.
		assertEquals(List.of("logEvent Beacon Dispatch {dispatch=" + SEARCH_URI + ", message=Water station ahead}"), FlurryAgent.getRecords());
	}

	@Test
	public void messageWithoutDialogStartsTheScreenAtOnce() {
		CTBeaconDialogActivity activity = Robolectric.buildActivity(CTBeaconDialogActivity.class, message(null, false)).setup().get();
		assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serviceStartedByTheStartScreenBringsADeliveredMessageToTheBeaconScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Puts the communication manager in the stopped state first, so any receiving during this
		// test depends on the service started below.
		CommunicationManager.getInstance().stopReceivingCommunications();
		// commit rather than apply, so the flag is written before the start screen reads it during
		// setup.
		SeedPreferences.getSettings(app).edit().putBoolean("beacons_selected", true).commit();
		Robolectric.buildActivity(CustomDataListActivity.class).setup();
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		assertEquals(GimbalService.class.getName(), serviceIntent.getComponent().getClassName());
		ServiceController<GimbalService> service = Robolectric.buildService(GimbalService.class, serviceIntent).create().startCommand(0, 1);
		try {
			// The delivery starts the activity before the call returns, as the next line reads it
			// without waiting.
			CommunicationManager.getInstance().deliver(new Communication("Water station ahead", SEARCH_URI));
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(CTBeaconDialogActivity.class.getName(), started.getComponent().getClassName());
			Robolectric.buildActivity(CTBeaconDialogActivity.class, started).setup();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Destroyed in finally so a failed assertion still stops the service before the next
			// test runs.
			service.destroy();
		}
	}

	private static Intent message(String description, boolean showDialog) {
		Bundle data = new Bundle();
		data.putString("BeaconURI", SEARCH_URI);
		data.putString("BeaconDescription", description);
		data.putBoolean("BeaconISShowDialog", showDialog);
		return new Intent(RuntimeEnvironment.getApplication(), CTBeaconDialogActivity.class).putExtra("BeaconData", data);
	}
}
