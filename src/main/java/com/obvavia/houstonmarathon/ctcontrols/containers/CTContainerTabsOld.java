package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab buttons, each titled by its tab, above the selected tab's view. The first tab
 * added is selected; a tap on a tab button selects its tab.
 */
public class CTContainerTabsOld extends LinearLayout {

	private static final int SELECTED_BACK_COLOR = 0xFF404040;
	private static final int SELECTED_TEXT_COLOR = Color.WHITE;
	private static final int BACK_COLOR = 0xFFDDDDDD;
	private static final int TEXT_COLOR = Color.BLACK;

	private final LinearLayout mTabViewContainer;
	private final FrameLayout mContentContainer;
	private final List<View> mTabs = new ArrayList<View>();
	private final List<Button> mTabButtons = new ArrayList<Button>();
	private int mSelectedTab = -1;

	/**
	 * A view that can be a tab: it gives the title of its tab button.
	 */
	public interface Tab {
		String getTabTitle();
	}

	/**
	 * Tabs that fill the view they are added to.
	 */
	public CTContainerTabsOld(Context context) {
		this(context, null);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Tabs laid out for the given parent, as high as the selected tab's view.
	 */
	public CTContainerTabsOld(Context context, ICTParentContainer parentContainer) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(CTContainerBase.createLayoutParams(parentContainer, 0));

		mTabViewContainer = new LinearLayout(context);
		mTabViewContainer.setOrientation(HORIZONTAL);
		mTabViewContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mTabViewContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mContentContainer = new FrameLayout(context);
		addView(mContentContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * The row that holds the tab buttons.
	 */
	public LinearLayout getTabViewContainer() {
		return mTabViewContainer;
	}

	/**
	 * Adds a tab button titled by the tab, and the tab's view, shown while the tab is selected.
	 */
	public <T extends View & Tab> void addTab(T tab) {
		final int index = mTabs.size();
		Button button = new Button(getContext());
		button.setText(tab.getTabTitle());
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedTab(index);
			}
		});
		mTabViewContainer.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTabButtons.add(button);
		mTabs.add(tab);
		mContentContainer.addView(tab);
		if (index == 0) {
			setSelectedTab(0);
		} else {
			setSelectedTab(mSelectedTab);
		}
	}

	/**
	 * The index of the selected tab, in the order the tabs were added.
	 */
	public int getSelectedTab() {
		return mSelectedTab;
	}

	public Button getTabButton(int index) {
		return mTabButtons.get(index);
	}

	/**
	 * Shows the tab's view, hides the others, and marks its button.
	 */
	public void setSelectedTab(int index) {
		mSelectedTab = index;
		for (int i = 0; i < mTabs.size(); i++) {
			boolean selected = i == index;
			mTabs.get(i).setVisibility(selected ? View.VISIBLE : View.GONE);
			Button button = mTabButtons.get(i);
			button.setSelected(selected);
			button.setBackgroundColor(selected ? SELECTED_BACK_COLOR : BACK_COLOR);
			button.setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
		}
	}
}
