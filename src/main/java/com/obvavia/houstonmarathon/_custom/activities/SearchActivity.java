/*
 * Sets up the search screen: onCreate loads the layout, passes the settings to HoustonAPIAsyncTask
 * as API credentials, skins the root view and action bar from image files, and places a single
 * SearchFragment into the root container. The action bar gets an always-visible options icon whose
 * click calls togglePanel on that fragment, and the home arrow closes the activity. Each lifecycle
 * step is also reported to MemoryManager.
 */
package com.obvavia.houstonmarathon._custom.activities;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.asynctasks.HoustonAPIAsyncTask;
import com.obvavia.houstonmarathon._custom.fragments.SearchFragment;
import com.obvavia.houstonmarathon.activities.BaseFragmentActivity;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentIcon;
import com.obvavia.houstonmarathon.util.FileUtils;
import com.obvavia.memory.MemoryManager;

public class SearchActivity extends BaseFragmentActivity {
	private SearchFragment mFragment;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MemoryManager.activityCreate(this);

		// Set content view
		setContentView(R.layout.search_activity);

		// Set API credentials
		HoustonAPIAsyncTask.setApiCredentials(this, getSettings());

		// get the root container
		View root = findViewById(R.id.search_activity_layout_root);

		// set background
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// setBackground exists from API 16 (Jelly Bean) on; older devices get the same
			// drawable through setBackgroundDrawable.
			root.setBackground(FileUtils.getDrawable(this, "back_list.png"));
		} else {
			root.setBackgroundDrawable(FileUtils.getDrawable(this, "back_list.png"));
		}

		// Save root view off
		setRootView(root);

		// Set up action bar background and back button
		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(getResources(), String.format(getSkinPath(), "back_title.png")));
		// The title bar image above is decoded from a file path built by formatting the skin path
		// with the file name; the home arrow enabled here is handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment goes into the same root view that got the background. mFragment is kept so
		// the options button can toggle its panel. One restored with the activity is kept.
		mFragment = (SearchFragment) fm.findFragmentById(R.id.search_activity_layout_root);
		if (mFragment == null) {
			mFragment = new SearchFragment();
			ft.add(R.id.search_activity_layout_root, mFragment);
		}
		// The commit runs even when a restored fragment was found and nothing was added, so the
		// transaction can be empty.
		ft.commit();
	}

	@Override
	public void onResume() {
		// MemoryManager hears of resume before the superclass runs, while pause and stop are
		// reported after it.
		MemoryManager.activityResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MemoryManager.activityPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		MemoryManager.activityStop(this);
	}

	@Override
	protected boolean containsActionBar() {
		return true;
	}

	@Override
	protected boolean showMySchedButtonInActionBar() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The icon is set as an action view rather than a plain menu entry, so taps go to its own
		// click listener; mFragment is already set because onCreate runs before the menu is built.
		CTComponentIcon ivPanelButton = new CTComponentIcon(this, "button_title_options_on.png");
		ivPanelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.togglePanel();
			}
		});
		MenuItem item = menu.add(Menu.NONE, R.id.options_action_item, 10, "Options");
		item.setActionView(ivPanelButton);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home arrow is handled here; any other item returns false.
		boolean ret = false;

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				ret = true;
				break;
		}

		return ret;
	}
}
