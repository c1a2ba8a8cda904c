/*
 * Shows one participation's details in a ParticipationDetailFragment under a skinned action bar,
 * whose up button closes the screen. onCreate registers API credentials, sets skin images as
 * backgrounds, and adds the fragment to the root layout unless one was restored. Callers put the
 * model in the starting intent under EXTRA_DATA_MODEL, as MarathonTester does.
 */
package com.obvavia.houstonmarathon._custom.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.asynctasks.HoustonAPIAsyncTask;
import com.obvavia.houstonmarathon._custom.fragments.ParticipationDetailFragment;
import com.obvavia.houstonmarathon.activities.BaseFragmentActivity;

public class ParticipationDetailActivity extends BaseFragmentActivity {

	/**
	 * Intent extra key under which callers pass the participation model.
	 */
	public static final String EXTRA_DATA_MODEL = "com.obvavia.houstonmarathon.model";

	@Override
	protected boolean containsActionBar() {
		return true;
	}
	
	@Override
	protected boolean showMySchedButtonInActionBar() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participation_detail_activity);
		
		// Give the HoustonAPIAsyncTask access to the API credentials
		HoustonAPIAsyncTask.setApiCredentials(this, this.getSettings());
		
		// Background
		LinearLayout mLayoutRoot = (LinearLayout)findViewById(R.id.participation_detail_activity_layout_root);
		Drawable rootBackground = new BitmapDrawable(getResources(), String.format(getSkinPath(), "back_detail.png"));
		
		// setBackground exists only from API 16 (Jelly Bean), so older devices use
		// setBackgroundDrawable instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){  
			mLayoutRoot.setBackground(rootBackground);
		}else{
			mLayoutRoot.setBackgroundDrawable(rootBackground);
		}
				
		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(getResources(), String.format(getSkinPath(), "back_title.png")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		
		// Instantiate our Fragment, unless one was restored with the activity.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// After a configuration change the FragmentManager restores the earlier fragment, and
		// adding another would stack a second copy. The transaction is committed even when it adds
		// nothing.
		if (fragmentManager.findFragmentById(R.id.participation_detail_activity_layout_root) == null) {
			Fragment fragment = new ParticipationDetailFragment();
			fragmentTransaction.add(R.id.participation_detail_activity_layout_root, fragment);
		}
		fragmentTransaction.commit();
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item finishes the activity and reports the event as consumed. Any other
        // item returns false so other handlers can process it.
        boolean consume = true;
        switch (item.getItemId()) {

            case android.R.id.home: {
                finish();
                break;
            }
            default:
                consume = false;

        }
        
        return consume;
	}

}
