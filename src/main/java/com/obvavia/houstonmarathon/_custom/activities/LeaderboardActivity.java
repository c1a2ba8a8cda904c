/*
 * Hosts a LeaderboardFragment below an action bar that has back and options buttons. onCreate sets
 * the API credentials and backgrounds. It adds the fragment unless the fragment manager already
 * holds one in the root container. The options icon forwards taps to the fragment's togglePanel.
 * INTENT_PARAMS is the key under which EventSelectorActivity passes its parameter map.
 */
package com.obvavia.houstonmarathon._custom.activities;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.asynctasks.HoustonAPIAsyncTask;
import com.obvavia.houstonmarathon._custom.fragments.LeaderboardFragment;
import com.obvavia.houstonmarathon.activities.BaseFragmentActivity;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentIcon;
import com.obvavia.houstonmarathon.util.FileUtils;
import com.obvavia.memory.MemoryManager;

public class LeaderboardActivity extends BaseFragmentActivity {

    public static final String INTENT_PARAMS = "com.obvavia.params";
    LeaderboardFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemoryManager.activityCreate(this);
        setContentView(R.layout.leaderboard_activity);
        // Set before the fragment is added in this method.
        HoustonAPIAsyncTask.setApiCredentials(this, getSettings());
        View root = findViewById(R.id.leaderboard_activity_layout_root);
        root.setBackgroundDrawable(FileUtils.getDrawable(this,
                "back_list.png"));
        this.setRootView(root);
        // Set background
        getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(
                getResources(), String.format(getSkinPath(), "back_title.png")));
        // Enable the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Insert the leaderboard fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Kept in a field so the options icon can reach the fragment's panel. One restored with
        // the activity is kept.
        mFragment = (LeaderboardFragment) fm.findFragmentById(R.id.leaderboard_activity_layout_root);
        if (mFragment == null) {
            mFragment = new LeaderboardFragment();
            ft.add(R.id.leaderboard_activity_layout_root, mFragment);
        }
        // Committed even when a restored fragment was found and nothing was added.
        ft.commit();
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
        // Setup options action button
        CTComponentIcon optionsIcon = new CTComponentIcon(this, "button_title_options_on.png");
        optionsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mFragment is assigned in onCreate, before the options menu is built.
                mFragment.togglePanel();
            }
        });
        menu.add(Menu.NONE, R.id.options_action_item, Menu.FIRST + 9, "Options")
                .setActionView(optionsIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home (up) button is handled, by closing the activity; any other item returns
        // false.
        boolean handled = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Logo clicked
                finish();
                handled = true;
                break;
        }

        return handled;
    }
}
