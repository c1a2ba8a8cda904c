package com.obvavia.houstonmarathon.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a screen as a user does: the shown views by their text (or a field's hint), and the texts
 * a view shows.
 */
final class Screen {

	/** The shown text views under root whose text or hint is text, in screen order. */
	static List<TextView> find(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		for (View view : all(root)) {
			if (view instanceof TextView && view.isShown() && (text.equals(((TextView) view).getText().toString())
					|| text.equals(String.valueOf(((TextView) view).getHint())))) {
				found.add((TextView) view);
			}
		}
		return found;
	}

	/** The last shown view with that text: below a tab of the same name, the button. */
	static TextView last(View root, String text) {
		List<TextView> found = find(root, text);
		return found.get(found.size() - 1);
	}

	/** The texts shown under view, in screen order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (View v : all(view)) {
			if (v instanceof TextView && v.isShown()) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** The first view of the class under root, in screen order. */
	static <T> T first(View root, Class<T> type) {
		for (View view : all(root)) {
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		return null;
	}

	/** The shown list under root. */
	static ListView shownList(View root) {
		for (View view : all(root)) {
			if (view instanceof ListView && view.isShown()) {
				return (ListView) view;
			}
		}
		return null;
	}

	/** Runs the main looper for about the given time, for work that must not happen. */
	static void runFor(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<View> all(View root) {
		List<View> views = new ArrayList<View>();
		views.add(root);
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) views.get(i);
				for (int j = 0; j < group.getChildCount(); j++) {
					views.add(i + 1 + j, group.getChildAt(j));
				}
			}
		}
		return views;
	}
}
