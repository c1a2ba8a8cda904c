package com.obvavia.houstonmarathon.controllers;

import android.view.View;
import android.view.ViewGroup;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon.activities.BaseFragmentActivity;
import com.obvavia.houstonmarathon.ctcontrols.cells.CTCellSelector;
import com.obvavia.houstonmarathon.dispatch.URIRouter;

/**
 * Builds the menu of the app's sections: one row per title of R.array.menu_titles, whose tap
 * routes the URI at the same index of R.array.menu_uris.
 */
public class CTMenuControl {

	/**
	 * Adds the section rows to the container (a ViewGroup). isChildApp and menuID name the app
	 * and menu the rows are for; this app has the one main menu (menuID 0).
	 */
	public static void buildCTMenu(final BaseFragmentActivity activity, View container, boolean isChildApp, int menuID) {
		String[] titles = activity.getResources().getStringArray(R.array.menu_titles);
		final String[] uris = activity.getResources().getStringArray(R.array.menu_uris);
		for (int i = 0; i < titles.length; i++) {
			final String uri = uris[i];
			CTCellSelector cell = new CTCellSelector(activity);
			cell.setText(titles[i]);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					URIRouter.launchClassByUri(activity, activity, activity.getSettings(), null, "", uri);
				}
			});
			((ViewGroup) container).addView(cell);
		}
	}
}
