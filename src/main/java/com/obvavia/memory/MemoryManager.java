/*
 * The create, resume, pause and stop hooks only write a debug line with the activity's simple
 * class name and the step. destroy also walks the whole view tree from the window's decor view.
 */
package com.obvavia.memory;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Follows the lifecycle of each activity and, once one is destroyed, releases the drawables of
 * its views so their bitmaps can be collected.
 */
public class MemoryManager {
	private static final String LOG_TAG = MemoryManager.class.getSimpleName();

	public static void activityCreate(Activity activity) {
		log(activity, "create");
	}

	public static void activityResume(Activity activity) {
		log(activity, "resume");
	}

	public static void activityPause(Activity activity) {
		log(activity, "pause");
	}

	public static void activityStop(Activity activity) {
		log(activity, "stop");
	}

	public static void activityDestroy(Activity activity) {
		log(activity, "destroy");
		// After this call, backgrounds and images of every view are gone, so it must run only once
		// the activity no longer draws.
		releaseDrawables(activity.getWindow().getDecorView());
	}

	private static void log(Activity activity, String step) {
		Log.d(LOG_TAG, activity.getClass().getSimpleName() + " " + step);
	}

	/**
	 * Depth-first: a view's own drawables are cleared before its children are visited, with
	 * recursion as deep as the view tree.
	 */
	private static void releaseDrawables(View view) {
		Drawable background = view.getBackground();
		if (background != null) {
			// Clearing the callback breaks the drawable's link back to the view, so a drawable
			// held elsewhere no longer keeps the destroyed views reachable.
			background.setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView) {
			Drawable image = ((ImageView) view).getDrawable();
			if (image != null) {
				image.setCallback(null);
				((ImageView) view).setImageDrawable(null);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseDrawables(group.getChildAt(i));
			}
		}
	}
}
