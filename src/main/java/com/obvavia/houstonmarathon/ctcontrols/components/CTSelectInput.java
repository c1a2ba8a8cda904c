package com.obvavia.houstonmarathon.ctcontrols.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;
import com.obvavia.houstonmarathon.util.SeedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A label above a list of items of which one at a time is selected. A tap on an item selects it
 * and tells the listeners; the selected item is drawn white on blue, the others black on white.
 */
public class CTSelectInput extends LinearLayout {

	private static final int SELECTED_BACK_COLOR = 0xFF2A5DB0;
	private static final int SELECTED_TEXT_COLOR = Color.WHITE;
	private static final int ITEM_BACK_COLOR = Color.WHITE;
	private static final int ITEM_TEXT_COLOR = Color.BLACK;
	private static final int TOP_MARGIN = 10; // DP
	private static final int ITEM_PADDING = 10; // DP

	private final TextView mLabel;
	private final List<Item> mItems = new ArrayList<Item>();
	private final List<OnItemSelectedListener> mListeners = new ArrayList<OnItemSelectedListener>();

	/**
	 * Is told when the user taps an item.
	 */
	public interface OnItemSelectedListener {
		/**
		 * @param text the item's text
		 * @param selected whether the item is now selected
		 * @param itemView the item's view; its tag is the item's tag
		 * @param selectedItems the values of the selected items
		 */
		void OnItemSelected(String text, boolean selected, View itemView, List<String> selectedItems);
	}

	private static class Item {
		final String text;
		final String value;
		final TextView view;

		Item(String text, String value, TextView view) {
			this.text = text;
			this.value = value;
			this.view = view;
		}
	}

	public CTSelectInput(Context context, ICTParentContainer parentContainer, int weight) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout.LayoutParams params = CTContainerBase.createLayoutParams(parentContainer, weight);
		params.topMargin = SeedUtils.getScaledPixels(TOP_MARGIN, context);
		setLayoutParams(params);

		mLabel = new TextView(context);
		mLabel.setTextColor(Color.BLACK);
		mLabel.setTypeface(Typeface.DEFAULT_BOLD);
		addView(mLabel);
	}

	public void setInputLabel(String label) {
		mLabel.setText(label);
	}

	/**
	 * Adds an item whose value and tag are its text.
	 */
	public void addItem(String text, boolean selected) {
		addItem(text, selected, text, text);
	}

	/**
	 * Adds an item showing text. Its value goes to the listeners' list of selected items, and its
	 * view carries the tag.
	 */
	public void addItem(String text, boolean selected, String value, String tag) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTag(tag);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		int padding = SeedUtils.getScaledPixels(ITEM_PADDING, getContext());
		view.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = 1;
		addView(view, params);

		final Item item = new Item(text, value, view);
		mItems.add(item);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select(item);
				List<String> selectedItems = getSelectedValues();
				for (OnItemSelectedListener listener : mListeners) {
					listener.OnItemSelected(item.text, true, item.view, selectedItems);
				}
			}
		});
		if (selected) {
			select(item);
		} else {
			markSelected(item, false);
		}
	}

	public void addOnItemSelectedListener(OnItemSelectedListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Selects (and unselects the others) or unselects the item of the given text, without telling
	 * the listeners.
	 */
	public void setSelected(String text, boolean selected) {
		for (Item item : mItems) {
			if (item.text.equals(text)) {
				if (selected) {
					select(item);
				} else {
					markSelected(item, false);
				}
			}
		}
	}

	/**
	 * Unselects every item, without telling the listeners.
	 */
	public void clearSelected() {
		for (Item item : mItems) {
			markSelected(item, false);
		}
	}

	private void select(Item selectedItem) {
		for (Item item : mItems) {
			markSelected(item, item == selectedItem);
		}
	}

	private void markSelected(Item item, boolean selected) {
		item.view.setSelected(selected);
		item.view.setBackgroundColor(selected ? SELECTED_BACK_COLOR : ITEM_BACK_COLOR);
		item.view.setTextColor(selected ? SELECTED_TEXT_COLOR : ITEM_TEXT_COLOR);
	}

	private List<String> getSelectedValues() {
		List<String> values = new ArrayList<String>();
		for (Item item : mItems) {
			if (item.view.isSelected()) {
				values.add(item.value);
			}
		}
		return values;
	}
}
