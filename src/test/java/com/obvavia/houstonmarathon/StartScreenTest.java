package com.obvavia.houstonmarathon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvavia.houstonmarathon._custom.CustomDataListActivity;
import com.obvavia.houstonmarathon._custom.activities.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void launcherListsTheSectionsAndOpensRunnerTracking() {
		CustomDataListActivity activity = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		ViewGroup sections = (ViewGroup) activity.findViewById(android.R.id.content);
		List<TextView> rows = new ArrayList<TextView>();
		collectTexts(sections, rows);

		List<String> titles = new ArrayList<String>();
		for (TextView row : rows) {
			if (row.isShown()) {
				titles.add(row.getText().toString());
			}
		}
		assertEquals(List.of("Leaderboard", "Runner Tracking", "Settings"), titles);

		rows.get(titles.indexOf("Runner Tracking")).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
	}

	private static void collectTexts(View view, List<TextView> texts) {
		if (view instanceof TextView) {
			texts.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
