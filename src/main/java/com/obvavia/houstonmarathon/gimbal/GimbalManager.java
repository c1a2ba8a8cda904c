package com.obvavia.houstonmarathon.gimbal;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentButton;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerModal;

import java.util.HashMap;

/**
 * Shows beacon messages and logs what they dispatch.
 */
public class GimbalManager {

	public static final String FLURRY_EVENT_DISPATCH = "Beacon Dispatch";

	private static boolean sIsDialogShowing;

	public static void setIsDialogShowing(boolean isDialogShowing) {
		sIsDialogShowing = isDialogShowing;
	}

	public static boolean isDialogShowing() {
		return sIsDialogShowing;
	}

	/**
	 * Logs the message and the URI it dispatched ("message" and "dispatch" of the extras).
	 */
	public static void logDispatchFlurry(Bundle extras) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("message", extras.getString("message"));
		params.put("dispatch", extras.getString("dispatch"));
		FlurryAgent.logEvent(FLURRY_EVENT_DISPATCH, params);
	}

	/**
	 * Shows the message's text in a modal whose "Open" button runs the click listener.
	 */
	public static void displayModal(Activity activity, Bundle extras, DialogInterface.OnDismissListener dismissListener,
			View.OnClickListener clickListener) {
		CTContainerModal modal = Utils.getModal(activity, "Message", extras.getString("BeaconDescription"), false);
		modal.setOnDismissListener(dismissListener);
		CTComponentButton openButton = new CTComponentButton(activity, modal.getBodyContainer(), 0);
		openButton.setText("Open");
		openButton.setOnClickListener(clickListener);
		modal.getBodyContainer().addView(openButton);
		modal.show();
		setIsDialogShowing(true);
	}
}
