/*
 * Lists the race's events, loaded in the background, and opens a leaderboard for the event the
 * user taps. onCreate builds the layout, the options panel and the list, then calls getEvents.
 * getEvents raises a throbber overlay and runs PopulateEvents with the shared callParameters map.
 * When the task finishes, PopulateEvents drops events whose names contain an excluded phrase,
 * fills the list and sets the tap handling. A tap either shows a not-started modal or merges that
 * event's values into callParameters and starts LeaderboardActivity with the map. The options
 * panel opens from the action bar icon and writes the unit and gender choices to settings through
 * Utils.
 */
package com.obvavia.houstonmarathon._custom.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.adapters.EventCellArrayAdapter;
import com.obvavia.houstonmarathon._custom.asynctasks.GetEventsAsyncTask;
import com.obvavia.houstonmarathon._custom.asynctasks.HoustonAPIAsyncTask;
import com.obvavia.houstonmarathon._custom.models.Event;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon.activities.BaseFragmentActivity;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentButton;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentIcon;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentThrobber;
import com.obvavia.houstonmarathon.ctcontrols.components.CTSelectInput;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerHorizontal;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerList;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerOverlay;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerPanel;
import com.obvavia.houstonmarathon.util.FileUtils;
import com.obvavia.houstonmarathon.util.StringUtils;
import com.obvavia.memory.MemoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EventSelectorActivity extends BaseFragmentActivity {

    private LinearLayout root;
    private static final String LOG_TAG = EventSelectorActivity.class.getSimpleName();
    private static final String OVERLAY_ID = "Overlay";
    /**
     * One map serves twice: it is the parameter passed to the events task, and it is later the
     * extra handed to LeaderboardActivity. Because putAll only adds, keys from an earlier tapped
     * event stay in it unless a later event overwrites them.
     */
    HashMap<String, String> callParameters;
    CTContainerList mListView;
    /**
     * Dismissed when loading ends. showOverlay reassigns it, so it always refers to the overlay
     * raised most recently.
     */
    CTContainerOverlay mOverlay;
    private CTContainerPanel mOptionsPanel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemoryManager.activityCreate(this);
        setContentView(R.layout.event_selector_activity);
        // Runs before getEvents starts the task at the end of onCreate.
        HoustonAPIAsyncTask.setApiCredentials(this, getSettings());
        root = (LinearLayout) findViewById(R.id.event_selector_layout_root);
        // The frame must be found before getThrobberOverlay and showOverlay use it as the parent
        // of the overlay.
        frame = (RelativeLayout) findViewById(R.id.event_selector_layout_frame);
        mOverlay = Utils.getThrobberOverlay(this, frame);
        root.setBackgroundDrawable(FileUtils.getDrawable(this, "back_list.png"));
        this.setRootView(root);
        setupPanel();
        mListView = new CTContainerList(this);
        root.addView(mListView);
        // Created before getEvents, because the task is executed with this map; in the other order
        // it would receive null.
        callParameters = new HashMap<String, String>();
        getEvents();
        getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(
                getResources(), String.format(getSkinPath(), "back_title.png")));
        // Enable the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean containsActionBar() {
        return true;
    }

    private RelativeLayout frame;

    @Override
    protected boolean showMySchedButtonInActionBar() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Setup options action button
        CTComponentIcon optionsIcon = new CTComponentIcon(this,
                "button_title_options_on.png");
        optionsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
            }
        });

        // The Options item shows the icon as its action view and keeps it in the bar. Taps reach
        // the icon's own listener, which toggles the panel, rather than onOptionsItemSelected.
        menu.add(Menu.NONE, R.id.options_action_item, Menu.FIRST + 9, "Options").setActionView(optionsIcon)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled; it closes the activity. Every other item returns
        // false without calling super.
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

    private void setupPanel() {
        // Setup options panel
        mOptionsPanel = new CTContainerPanel(this);
        mOptionsPanel.setTitle("Options");
        // Units selector
        boolean mUnitsKM = Utils.isUnitsKM(this);
        final CTSelectInput unitsSelector = new CTSelectInput(this, mOptionsPanel, 0);
        unitsSelector.setInputLabel("Distance");
        unitsSelector.addItem("Kilometers", mUnitsKM);
        unitsSelector.addItem("Miles", !mUnitsKM);
        unitsSelector
                .addOnItemSelectedListener(new CTSelectInput.OnItemSelectedListener() {
                    @Override
                    public void OnItemSelected(String itemText,
                                               boolean selected, View view,
                                               List<String> selectedStrings) {
                        // The selected flag is ignored. Picking "Kilometers" stores true and
                        // picking "Miles" stores false.
                        Utils.setUnitsKM(getApplicationContext(),
                                        itemText.equals("Kilometers"));
                    }
                });
        mOptionsPanel.getRootContainer().addView(unitsSelector);
        // Gender selector
        boolean mGenderMale = Utils.isLeaderboardMale(this);
        final CTSelectInput genderSelector = new CTSelectInput(this,
                mOptionsPanel, 0);
        genderSelector.setInputLabel("Gender");
        genderSelector.addItem("Male", mGenderMale);
        genderSelector.addItem("Female", !mGenderMale);
        genderSelector
                .addOnItemSelectedListener(new CTSelectInput.OnItemSelectedListener() {
                    @Override
                    public void OnItemSelected(String itemText,
                                               boolean selected, View view,
                                               List<String> selectedStrings) {
                        // Same pattern as units: "Male" stores true and "Female" stores false.
                        Utils.setLeaderboardMale(getApplicationContext(),
                                        itemText.equals("Male"));
                    }
                });
        mOptionsPanel.getRootContainer().addView(genderSelector);
        // Reset button
        CTContainerHorizontal buttonMargin = new CTContainerHorizontal(this,
                mOptionsPanel.getRootContainer());
        CTComponentButton resetButton = new CTComponentButton(this, mOptionsPanel, 1);
        resetButton.setText("Reset");
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset puts both selectors back to Kilometers and Male, clears the stored filters
                // through Utils, and closes the panel.
                unitsSelector.setSelected("Kilometers", true);
                genderSelector.setSelected("Male", true);
                Utils.resetFilters(getApplicationContext());
                mOptionsPanel.togglePanel();
            }
        });
        buttonMargin.addView(resetButton);
        mOptionsPanel.getRootContainer().addView(buttonMargin);
    }

    /**
     * Public, so the action bar icon's listener in onCreateOptionsMenu can open and close the
     * panel.
     */
    public void togglePanel() {
        mOptionsPanel.togglePanel();
    }

    private void goToLeaderboard() {
        Intent i = new Intent();
        i.setClass(getApplicationContext(), LeaderboardActivity.class);
        // HashMap is Serializable, so the whole parameter map travels as one intent extra under
        // LeaderboardActivity's key.
        i.putExtra(LeaderboardActivity.INTENT_PARAMS, callParameters);
        startActivity(i);
    }

    private void getEvents() {
        // The overlay goes up before the task starts and is dismissed in onPostExecute or
        // onCancelled.
        showOverlay();
        PopulateEvents getEventsAsyncTask = new PopulateEvents();
        getEventsAsyncTask.execute(callParameters);
    }

    /**
     * An inner class, so its callbacks run on the UI thread as AsyncTask provides and can touch
     * the overlay, the list and callParameters directly.
     */
    private class PopulateEvents extends GetEventsAsyncTask {
        @Override
        protected void
        onPostExecute(ArrayList<? extends MarathonDataModel> models) {
            super.onPostExecute(models);

            // Dismissed before any branch, so the throbber goes away for null, empty and filled
            // results alike.
            mOverlay.dismiss();
            if (models != null) {
                if (models.size() > 0) {
                    // The setting holds comma-separated phrases. An absent setting falls back to
                    // the default below, while a setting stored as empty skips filtering
                    // altogether.
                    String eventFileterStr = getSettings().getString("EXCLUDE_EVENTS_FILTER_STR", null);
                    // Default exclusion phrases when the setting is absent
                    if (eventFileterStr == null) {
                        eventFileterStr = "Wheelchairs,Handcycles";
                    }
                    if (!StringUtils.isNullOrEmpty(eventFileterStr)) {
                        // Filtering works on a copy, so the list the task produced is left
                        // untouched.
                        ArrayList<MarathonDataModel> filteredModels = new ArrayList<>(models);
                        // The phrases are not trimmed: "Wheelchairs, Handcycles" yields "
                        // Handcycles" with a leading space. Matching is a case-insensitive
                        // substring test, so with the default an event named "Half Wheelchairs"
                        // matches "wheelchairs" and is removed.
                        String[] phrases = eventFileterStr.split(",");
                        for (String nextPhrase : phrases) {
                            for (Iterator<MarathonDataModel> i = filteredModels.iterator(); i.hasNext(); ) {
                                MarathonDataModel eventDataModel = i.next();
                                String eventName = eventDataModel.values.get("nameText");
                                // Events without a nameText value can match no phrase, so they
                                // stay in the list.
                                if (eventName != null) {
                                    String eventNameLC = eventName.toLowerCase();
                                    if (eventNameLC.contains(nextPhrase.toLowerCase())) {
                                        i.remove();
                                    }
                                }

                            }
                        }
                        // Reassigned so that the adapter and the click listener both index the
                        // filtered list.
                        models = filteredModels;
                    }
                    EventCellArrayAdapter modelsAdapter = new EventCellArrayAdapter(EventSelectorActivity.this, models);
                    mListView.setAdapter(modelsAdapter);
                    // A final copy is needed because the anonymous listener captures it.
                    final ArrayList<? extends MarathonDataModel> finalModels = models;
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView,
                                                View view, int position, long id) {
                            // The position counts header rows too, so the header count is
                            // subtracted to index into the models. With one header, position 1 is
                            // the first event. The cast expects the task's models to be Event
                            // instances.
                            Event event = (Event) finalModels.get(position
                                    - mListView.getHeaderViewsCount());
                            Long currentTime = System.currentTimeMillis();
                            // test_mode is read from the default shared preferences, while
                            // IGNORE_DATE_CHECK below comes from getSettings().
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EventSelectorActivity.this);
                            boolean isTestModeEnabled = sharedPreferences.getBoolean("test_mode", false);
                            Long eventStartTime;
                            try {
                                eventStartTime = Long.parseLong(event.values.get("meetingDateStart"));
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "error parsing meetingDateStart");
                                Log.e(LOG_TAG, e.toString());
                                // On a parse failure the start is -1, which is below any current
                                // time, so the event counts as started and opens.
                                eventStartTime = (long) -1;
                                e.printStackTrace();
                            }

                            // The not-started modal appears only when the start time is still
                            // ahead, IGNORE_DATE_CHECK is not 1 and test mode is off. If any of
                            // these fails, the leaderboard opens.
                            if (currentTime <= eventStartTime && getSettings().getInt("IGNORE_DATE_CHECK", 0) != 1 && !isTestModeEnabled) {
                                Utils.getEventNoStartModal(EventSelectorActivity.this).show();
                            } else {
                                callParameters.putAll(event.values);
                                goToLeaderboard();
                            }
                        }
                    });

                } else {
                    // A list that filtering empties still reaches the adapter. Only an empty
                    // result from the task shows this no-data modal, and a null result shows the
                    // error modal instead.
                    Utils.getNoDataModal(EventSelectorActivity.this, true)
                            .show();
                }
            } else {
                Utils.getErrorModal(EventSelectorActivity.this, true).show();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled load takes the overlay away and shows the same error modal as a null
            // result.
            mOverlay.dismiss();
            Utils.getErrorModal(EventSelectorActivity.this, true).show();
        }

    }

    // Show throbber overlay
    private void showOverlay() {
        // Builds a fresh half-transparent overlay with a running throbber each time and stores it
        // in mOverlay for the task to dismiss.
        mOverlay = new CTContainerOverlay(this, true, frame);
        mOverlay.setAlpha((float) 0.5);
        CTComponentThrobber throbber = new CTComponentThrobber(this);
        mOverlay.addView(throbber);
        throbber.start();
        mOverlay.show();
    }
}
