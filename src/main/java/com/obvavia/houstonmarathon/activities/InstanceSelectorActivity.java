/*
 * Lists the instance names and, on a tap, stores the picked instance in the skin settings and
 * closes.
 */
package com.obvavia.houstonmarathon.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon.models.Instance;
import com.obvavia.houstonmarathon.util.SeedPreferences;

/**
 * Lists the app's instances; the one picked (id = its index + 1) becomes the selected instance.
 */
public class InstanceSelectorActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows keep the order of R.array.instance_names, so each name's array index decides the
		// instance id saved for it.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.instance_names)));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Instance.setSelectedInstanceId(SeedPreferences.getSettings(this), position + 1);
		// The pick is kept only in the settings; no result is set for the caller.
		finish();
	}
}
