package com.obvavia.houstonmarathon.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.houstonmarathon.controllers.CTMenuControl;
import com.obvavia.houstonmarathon.gimbal.GimbalService;
import com.obvavia.houstonmarathon.util.FileUtils;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The app's start screen: the list of its sections (and the same list in the sliding menu),
 * with the settings, the instance picker and "My Schedule" in the action bar. It starts the beacon
 * service when beacons are selected.
 */
public class DataListActivity extends BaseFragmentActivity {

	private static final int MENU_SETTINGS = 1;
	private static final int MENU_INSTANCES = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Names the timed analytics event that runs while this screen is shown.
		setAnalyticString("Start Screen");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(FileUtils.getDrawable(this, "back_list.png"));
		setContentView(root);
		setRootView(root);
		CTMenuControl.buildCTMenu(this, root, isChildApp(), 0);
		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(getResources(), String.format(getSkinPath(), "back_title.png")));
		setupSlidingMenu(1, 0, false, false, SlidingMenu.TOUCHMODE_FULLSCREEN, null);
		// Beacon messages arrive while the beacon service runs, which the skin's setting turns on.
		if (getSettings().getBoolean("beacons_selected", false)) {
			startService(new Intent(this, GimbalService.class));
		}
	}

	@Override
	protected boolean containsActionBar() {
		return true;
	}

	@Override
	protected boolean showMySchedButtonInActionBar() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SETTINGS, MENU_SETTINGS, "Settings");
		menu.add(0, MENU_INSTANCES, MENU_INSTANCES, "Instances");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SETTINGS:
			openSettings();
			return true;
		case MENU_INSTANCES:
			openInstancePicker();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
