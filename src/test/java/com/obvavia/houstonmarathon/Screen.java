package com.obvavia.houstonmarathon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a screen as a user does, in screen order (a view before the views in it), and drags a
 * finger over it.
 */
public final class Screen {

	/** The Options icon of the screen's action bar, whose tap toggles its panel. */
	public static View optionsIcon(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu.findItem(R.id.options_action_item).getActionView();
	}

	/** The first view of the type under root, root included, shown or not; null if none. */
	public static <T> T first(View root, Class<T> type) {
		List<T> found = views(root, type, false, new ArrayList<T>());
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The views of the type that root shows: each is visible, as is every view between it and
	 * root, root included (root's own parents are not asked).
	 */
	public static <T> List<T> shown(View root, Class<T> type) {
		return views(root, type, true, new ArrayList<T>());
	}

	/** The texts that root shows. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : shown(root, TextView.class))
			texts.add(view.getText().toString());
		return texts;
	}

	/** The text views that root shows whose text, or a field's hint, is text. */
	public static List<TextView> find(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		for (TextView view : shown(root, TextView.class))
			if (text.equals(view.getText().toString()) || text.equals(String.valueOf(view.getHint())))
				found.add(view);
		return found;
	}

	/**
	 * Puts a finger on view at (x, y), moves it to (toX, toY) in four steps, running the main
	 * looper after each, and lifts it.
	 */
	public static void drag(View view, float x, float y, float toX, float toY) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / 4, y + (toY - y) * i / 4, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private static <T> List<T> views(View view, Class<T> type, boolean shownOnly, List<T> found) {
		if (shownOnly && view.getVisibility() != View.VISIBLE)
			return found;
		if (type.isInstance(view))
			found.add(type.cast(view));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			views(((ViewGroup) view).getChildAt(i), type, shownOnly, found);
		return found;
	}
}
