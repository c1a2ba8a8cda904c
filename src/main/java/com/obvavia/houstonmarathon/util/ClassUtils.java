/*
 * Launching a screen by data type maps the int to an activity class and starts it with the id,
 * title and method as extras. The title goes under URIRouter's page-title key, so screens started
 * either way read their title from the same extra.
 */
package com.obvavia.houstonmarathon.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.obvavia.houstonmarathon._custom.activities.EventSelectorActivity;
import com.obvavia.houstonmarathon.dispatch.URIRouter;
import com.obvavia.houstonmarathon.enums.DataType;

public class ClassUtils {

	public static final String EXTRA_ID = "com.obvavia.houstonmarathon.id";
	public static final String EXTRA_METHOD = "com.obvavia.houstonmarathon.method";

	/**
	 * Starts the screen that shows the given DataType (see DataType.toInt), passing the id, title
	 * and method as extras.
	 */
	public static void launchClass(Activity activity, SeedPreferences settings, FragmentManager fragmentManager,
			int dataType, int id, String title, String method) {
		Class<?> screen = null;
		// fromInt indexes DataType.values(), so a value outside 0 to count-1 throws
		// ArrayIndexOutOfBoundsException; 0 is Event, which gives EventSelectorActivity.
		switch (DataType.fromInt(dataType)) {
		case Event:
			screen = EventSelectorActivity.class;
			break;
		}
		Intent intent = new Intent(activity, screen);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(URIRouter.EXTRA_PAGE_TITLE, title);
		intent.putExtra(EXTRA_METHOD, method);
		activity.startActivity(intent);
	}
}
