package com.obvavia.houstonmarathon.leaderboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up what a screen shows, as a user sees it.
 */
final class Views {

	/**
	 * The first view of the type under root, or null.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The texts of the shown text views under root, in layout order.
	 */
	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts, null);
		return texts;
	}

	/**
	 * The text view under root that shows text.
	 */
	static TextView withText(View root, String text) {
		List<TextView> views = new ArrayList<TextView>();
		collect(root, new ArrayList<String>(), views);
		for (TextView view : views) {
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts, List<TextView> views) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
			if (views != null) {
				views.add((TextView) view);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts, views);
			}
		}
	}
}
