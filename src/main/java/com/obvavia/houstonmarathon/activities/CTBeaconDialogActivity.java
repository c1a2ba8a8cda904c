/*
 * Handles a beacon event carried in the intent's BeaconData bundle, which onResume reads on each
 * resume. It either shows a modal through GimbalManager, whose button routes the beacon URI, or
 * routes the BeaconURI through URIRouter at once and finishes.
 */
package com.obvavia.houstonmarathon.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon.dispatch.URIRouter;
import com.obvavia.houstonmarathon.gimbal.GimbalManager;
import com.obvavia.houstonmarathon.gimbal.GimbalService;
import com.obvavia.houstonmarathon.util.SeedPreferences;
import com.gimbal.android.CommunicationManager;
import com.gimbal.android.PlaceManager;

public class CTBeaconDialogActivity extends BaseFragmentActivity{


	@Override
	protected boolean containsActionBar() {
		return false;
	}
	
	@Override
    protected boolean showMySchedButtonInActionBar() {
    	return false;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gimbal_dialog);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	

	@Override
	public void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Replaces the stored intent so the next onResume reads the newest beacon data instead of
	    // the data the activity started with.
	    setIntent(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// When beacons are enabled in settings, each resume stops and restarts GimbalService and
		// restarts place monitoring and communications.
		if (SeedPreferences.getSettings(this).getBoolean("beacons_selected", false))
        {
            stopService(new Intent(this, GimbalService.class));
            startService(new Intent(this, GimbalService.class));
            PlaceManager.getInstance().startMonitoring();
            CommunicationManager.getInstance().startReceivingCommunications();
        }
		
		
		Intent intent = getIntent();
		final Bundle extras = intent.getBundleExtra("BeaconData");
		
		
		// Without a BeaconData bundle nothing is shown or launched, and the activity stays open.
		if(extras != null)
		{
			final String dispatchURI = extras.getString("BeaconURI");
			final String description = extras.getString("BeaconDescription");
			final boolean showDialog = extras.getBoolean("BeaconISShowDialog");
			if(showDialog)
			{
				// Dismissing the modal closes this activity without routing anything.
				DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
				{
	    			public void onDismiss(DialogInterface dialog)
	    			{
	    				CTBeaconDialogActivity.this.finish();
	    			}
				};
					
				View.OnClickListener onClickListener = new View.OnClickListener()
	    		{
	                @Override
	                public void onClick(View v)
	                {
	                	// Clears the showing flag and copies the description and URI into the
	                	// extras for Flurry logging. It then routes the URI and finishes.
	                	GimbalManager.setIsDialogShowing(false);
		    			extras.putString("message", description);
		    			extras.putString("dispatch", dispatchURI);
		    			GimbalManager.logDispatchFlurry(extras);
		    		    URIRouter.launchClassByUri(CTBeaconDialogActivity.this, CTBeaconDialogActivity.this, SeedPreferences.getSettings(CTBeaconDialogActivity.this), null, "", dispatchURI);
	    				CTBeaconDialogActivity.this.finish();
	                }
	    		};
				GimbalManager.displayModal(this, extras, dismissListener, onClickListener);
			}
			else
			{
				URIRouter.launchClassByUri(this, this, SeedPreferences.getSettings(this), null, "", dispatchURI);
				finish();
			}
		}
	}
}
