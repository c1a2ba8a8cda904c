package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.content.Context;
import android.widget.LinearLayout;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.util.SeedPreferences;
import com.obvavia.houstonmarathon.util.SeedUtils;

/**
 * A vertical container of controls. It fills the width of a vertical parent (or takes its own
 * width in a horizontal one), wraps the height of its children, and sits 10dp below the view above
 * it until setTopMargin changes that. Margins and paddings are given in pixels.
 */
public class CTContainerBase extends LinearLayout implements ICTParentContainer {

	private static final int DEFAULT_TOP_MARGIN = 10; // DP

	private final ICTParentContainer mParentContainer;
	private int mTopMargin;
	private int mBottomMargin;

	public CTContainerBase(Context context) {
		this(context, null);
	}

	public CTContainerBase(Context context, ICTParentContainer parentContainer) {
		super(context);
		mParentContainer = parentContainer;
		mTopMargin = SeedUtils.getScaledPixels(DEFAULT_TOP_MARGIN, context);
		setOrientation(VERTICAL);
		init();
	}

	/**
	 * Layout params for a control built for the given parent: a share of its row when a weight is
	 * given, its own width in a horizontal parent, else the full width. The height wraps the
	 * control's content.
	 */
	public static LinearLayout.LayoutParams createLayoutParams(ICTParentContainer parent, int weight) {
		if (weight > 0) {
			return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
		}
		boolean horizontal = parent instanceof LinearLayout
				&& ((LinearLayout) parent).getOrientation() == HORIZONTAL;
		return new LinearLayout.LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Lays the container out for its parent, with the top and bottom margins set so far.
	 */
	public void init() {
		LinearLayout.LayoutParams params = createLayoutParams(mParentContainer, 0);
		params.setMargins(0, mTopMargin, 0, mBottomMargin);
		setLayoutParams(params);
	}

	public void setTopMargin(int pixels) {
		mTopMargin = pixels;
		((MarginLayoutParams) getLayoutParams()).topMargin = pixels;
		requestLayout();
	}

	public void setBottomMargin(int pixels) {
		mBottomMargin = pixels;
		((MarginLayoutParams) getLayoutParams()).bottomMargin = pixels;
		requestLayout();
	}

	/**
	 * Sets the space above the children, keeping the other paddings.
	 */
	public void setTopPadding(int pixels) {
		setPadding(getPaddingLeft(), pixels, getPaddingRight(), getPaddingBottom());
	}

	/**
	 * The settings of the selected skin, where colours are read from.
	 */
	public SeedPreferences getSettings() {
		return SeedPreferences.getSettings(getContext());
	}
}
