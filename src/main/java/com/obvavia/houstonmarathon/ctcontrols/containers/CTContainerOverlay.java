package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A dark layer over a parent view, with its children (e.g. a throbber) in the middle. show() puts
 * it over the parent's whole area, dismiss() takes it away.
 */
public class CTContainerOverlay extends LinearLayout {

	private final ViewGroup mParent;

	/**
	 * Keeps the overlay on the parent's area while the parent is laid out again.
	 */
	private final OnLayoutChangeListener mFollowParent = new OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
				int oldRight, int oldBottom) {
			if (getParent() != null) {
				setLayoutParams(getParentArea((View) getParent()));
			}
		}
	};

	/**
	 * @param blockTouches when set, the overlay takes every touch, so the views it covers can't be used
	 * @param parent the view to cover
	 */
	public CTContainerOverlay(Context context, boolean blockTouches, ViewGroup parent) {
		super(context);
		mParent = parent;
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.BLACK);
		setClickable(blockTouches);
	}

	/**
	 * Adds the overlay over the parent. A parent that stacks its children gets it as its top
	 * child; any other parent lays children out one after another, so the overlay goes on the
	 * window's content, over the parent's area.
	 */
	public void show() {
		if (mParent instanceof FrameLayout || mParent instanceof RelativeLayout) {
			mParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			ViewGroup content = (ViewGroup) mParent.getRootView().findViewById(android.R.id.content);
			content.addView(this, getParentArea(content));
			mParent.addOnLayoutChangeListener(mFollowParent);
		}
	}

	/**
	 * Removes the overlay; nothing happens when it is not shown.
	 */
	public void dismiss() {
		mParent.removeOnLayoutChangeListener(mFollowParent);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * Layout params that place the overlay on the parent's area within the given frame.
	 */
	private FrameLayout.LayoutParams getParentArea(View frame) {
		int[] parentLocation = new int[2];
		int[] frameLocation = new int[2];
		mParent.getLocationInWindow(parentLocation);
		frame.getLocationInWindow(frameLocation);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mParent.getWidth(), mParent.getHeight());
		params.leftMargin = parentLocation[0] - frameLocation[0];
		params.topMargin = parentLocation[1] - frameLocation[1];
		return params;
	}
}
