package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.content.Context;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.util.SeedUtils;

/**
 * A container drawn as a cell: a light background (dark text stays readable on it) and some
 * padding around its children. It can be a tab of CTContainerTabsOld.
 */
public class CTContainerStyled extends CTContainerBase implements CTContainerTabsOld.Tab {

	private static final int BACK_COLOR = 0xE6FFFFFF;
	private static final int X_PADDING = 10; // DP
	private static final int Y_PADDING = 5; // DP

	private String mTabTitle;

	public CTContainerStyled(Context context) {
		this(context, null);
	}

	public CTContainerStyled(Context context, ICTParentContainer parentContainer) {
		super(context, parentContainer);
		setBackgroundColor(BACK_COLOR);
		int xPadding = SeedUtils.getScaledPixels(X_PADDING, context);
		int yPadding = SeedUtils.getScaledPixels(Y_PADDING, context);
		setPadding(xPadding, yPadding, xPadding, yPadding);
	}

	public void setTabTitle(String title) {
		mTabTitle = title;
	}

	@Override
	public String getTabTitle() {
		return mTabTitle;
	}
}
