/*
 * A small working replacement for the sliding-menu library's SlidingMenu, because that library is
 * not served by any registry reached here; plain View/ViewGroup code with only the members the app
 * calls, keeping what the app set (e.g. getFadeDegree, isMenuShowing) so a run can read it.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a menu (behind) and the activity's content (above). A horizontal swipe to the right on the
 * content shows the menu: the content moves right, so that only the behind offset of it stays in
 * view, with the shadow drawable beside its left edge. A swipe to the left hides the menu again.
 * The touch mode says where a swipe that shows the menu may start.
 */
public class SlidingMenu extends ViewGroup {
	/** A swipe shows the menu when it starts near the left edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe shows the menu when it starts anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** No swipe shows the menu. */
	public static final int TOUCHMODE_NONE = 2;

	/** Width of the left edge strip for TOUCHMODE_MARGIN, in dp. */
	private static final int MARGIN_DP = 32;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private Drawable mShadow;
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mMenuShowing;
	private boolean mTracking;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(INVISIBLE);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setShadowWidthRes(int dimenRes) {
		mShadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	public void setShadowDrawable(int drawableRes) {
		mShadow = getContext().getDrawable(drawableRes);
		invalidate();
	}

	/** The width of the content that stays in view while the menu shows. */
	public void setBehindOffsetRes(int dimenRes) {
		mBehindOffset = getResources().getDimensionPixelSize(dimenRes);
		requestLayout();
	}

	/** Kept as set; the menu shows and hides at once, so it is never part faded. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public float getFadeDegree() {
		return mFadeDegree;
	}

	/**
	 * Moves the views of the activity's content (android.R.id.content) into this menu's content
	 * and puts this menu in their place, whatever the slide style.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the layout as the menu, which stays hidden until a swipe shows it. */
	public void setMenu(int layoutRes) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		mBehind.layout(0, 0, menuWidth(width), height);
		int aboveLeft = mMenuShowing ? menuWidth(width) : 0;
		mAbove.layout(aboveLeft, 0, aboveLeft + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null) {
			mShadow.setBounds(mAbove.getLeft() - mShadowWidth, 0, mAbove.getLeft(), getHeight());
			mShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return followSwipe(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		followSwipe(event);
		return true;
	}

	private int menuWidth(int width) {
		return Math.max(width - mBehindOffset, 0);
	}

	/**
	 * Follows one gesture; once it is a horizontal swipe that may show or hide the menu, does so
	 * and returns true, so that the rest of the gesture is not passed to the content.
	 */
	private boolean followSwipe(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				mTracking = mMenuShowing || swipeMayStartAt(mDownX);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - mDownX;
				boolean horizontal = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY);
				if (mTracking && horizontal && (dx > 0) != mMenuShowing) {
					mTracking = false;
					setMenuShowing(dx > 0);
					return true;
				}
				break;
		}
		return false;
	}

	private boolean swipeMayStartAt(float x) {
		if (mTouchMode == TOUCHMODE_FULLSCREEN)
			return true;
		return mTouchMode == TOUCHMODE_MARGIN && x <= MARGIN_DP * getResources().getDisplayMetrics().density;
	}

	private void setMenuShowing(boolean showing) {
		mMenuShowing = showing;
		mBehind.setVisibility(showing ? VISIBLE : INVISIBLE);
		requestLayout();
		invalidate();
	}
}
