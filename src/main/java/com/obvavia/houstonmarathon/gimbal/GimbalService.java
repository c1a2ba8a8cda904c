/*
 * On creation one listener is registered, then place monitoring and receiving of communications
 * start; on destruction the listener is removed. Each communication is copied into a Bundle and
 * sent to CTBeaconDialogActivity as the "BeaconData" extra. onBind returns null, so the service
 * can only be started, not bound.
 */
package com.obvavia.houstonmarathon.gimbal;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.gimbal.android.Communication;
import com.gimbal.android.CommunicationListener;
import com.gimbal.android.CommunicationManager;
import com.gimbal.android.PlaceManager;
import com.obvavia.houstonmarathon.activities.CTBeaconDialogActivity;
import com.obvavia.houstonmarathon.util.StringUtils;

/**
 * Listens for beacon messages while it runs and shows each on CTBeaconDialogActivity: a message
 * with a text as a dialog, one with only a URI by routing the URI at once.
 */
public class GimbalService extends Service {

	private final CommunicationListener mListener = new CommunicationListener() {
		@Override
		public void onCommunication(Communication communication) {
			Bundle beaconData = new Bundle();
			beaconData.putString("BeaconURI", communication.getURL());
			beaconData.putString("BeaconDescription", communication.getDescription());
			// True only for a non-null, non-empty description, e.g. "" gives false.
			beaconData.putBoolean("BeaconISShowDialog", !StringUtils.isNullOrEmpty(communication.getDescription()));

			Intent intent = new Intent(GimbalService.this, CTBeaconDialogActivity.class);
			// NEW_TASK is required because a Service, not an activity, starts it; SINGLE_TOP hands
			// the intent to an instance already on top instead of stacking another.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("BeaconData", beaconData);
			startActivity(intent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener is added before receiving starts, so the first communications already reach
		// it.
		CommunicationManager.getInstance().addListener(mListener);
		PlaceManager.getInstance().startMonitoring();
		CommunicationManager.getInstance().startReceivingCommunications();
	}

	@Override
	public void onDestroy() {
		CommunicationManager.getInstance().removeListener(mListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
