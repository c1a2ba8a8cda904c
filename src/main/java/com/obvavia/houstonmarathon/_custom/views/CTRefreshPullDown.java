/*
 * Adds pull-to-refresh to a ListView or ScrollView. A header inflated from a layout sits hidden
 * above the top edge, and a touch listener on the wrapped view tracks drags made while that view
 * is scrolled to its top. During a drag, refreshPullDownLogic moves the view and the header down
 * along a damped curve, turns the arrow and decides from the pulled distance whether a release
 * will refresh. On release or cancel, closeRefresh animates both back; if refreshing was armed, it
 * leaves a 60 dp strip showing and calls the OnRefreshRequested callback once. The caller then
 * calls reset() to close the strip and allow the next refresh.
 */
package com.obvavia.houstonmarathon._custom.views;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerList;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerScrollView;
import com.obvavia.houstonmarathon.util.SeedUtils;
import com.obvavia.houstonmarathon.views.RefreshPullDownView;

public class CTRefreshPullDown extends RelativeLayout {

	private RefreshPullDownView mRefreshPullDown;
	private TextView mRefreshLabel;
	private ImageView mRefreshArrow;
	private ProgressBar mRefreshProgress;
	private RelativeLayout.LayoutParams mRefreshLayoutParams, mListViewLayoutParams;
	/**
	 * Y of the drag start in the wrapped view's coordinates. A value of 0 means unset, and the
	 * next MOVE then takes the current Y as the start.
	 */
	private float mTouchStartingY;
	private OnRefreshRequested mCallBack;
	/**
	 * The wrapped ListView or ScrollView; a pull changes its top margin.
	 */
	ViewGroup mListView;
	/**
	 * Set by refreshPullDownLogic once the pull passes 90 dp, and read on release to choose
	 * between holding the refresh strip open and closing fully.
	 */
	boolean mIsRefreshing;
	/**
	 * Set once onRefresh is called, so a refresh is requested once until reset() ends it.
	 */
	boolean mRefreshRequested;
	/**
	 * Converted with getScaledPixels before use; it is the offset kept while refreshing.
	 */
	private int refreshHeight = 60; // DP

	public CTRefreshPullDown(Context context, ViewGroup listOrScrollView) {
	
		super(context);
	
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	
		mIsRefreshing = false;
		mListView = listOrScrollView;
		// The listener is attached only to the wrapped view, so v in onTouch is that view, and the
		// instanceof checks choose how to detect its top.
		mListView.setOnTouchListener(touchListener);
	
		mListViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The header is 400 dp tall with a -400 dp top margin, which places it wholly above this
		// layout's top edge until a pull brings it down.
		mRefreshLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, SeedUtils.getScaledPixels(400, getContext()));
		mRefreshLayoutParams.setMargins(0, -SeedUtils.getScaledPixels(400, getContext()), 0, 0);
	
		mRefreshPullDown = (RefreshPullDownView) View.inflate(getContext(), R.layout.refresh_pull_down, null);
		mRefreshPullDown.setLayoutParams(mRefreshLayoutParams);
	
		mRefreshArrow = (ImageView) mRefreshPullDown.findViewById(R.id.refresh_arrow);
		mRefreshLabel = (TextView) mRefreshPullDown.findViewById(R.id.refresh_text_view);
		mRefreshProgress = (ProgressBar) mRefreshPullDown.findViewById(R.id.refresh_progress);
		addView(mRefreshPullDown);
	}

	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// only handle the pull while the list or scroll view is scrolled to its top
			boolean atTop = false;
			if (v instanceof ListView || v instanceof CTContainerList) {
				int firstVisiblePosition = ((ListView) mListView).getFirstVisiblePosition();
				// A list counts as at the top only when its first item is visible and that child's
				// top edge is at 0; an empty list never counts.
				atTop = (mListView.getChildCount() > 0 && firstVisiblePosition == 0 && mListView.getChildAt(0).getTop() == 0);
			} else if (v instanceof ScrollView || v instanceof CTContainerScrollView) {
				atTop = ((ScrollView) mListView).getScrollY() == 0;
			}
			if (atTop)
			{
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					if (mListViewLayoutParams == null) { // make sure the layoutParams are set up
						mListViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mListView.getHeight());
					}
					if (mRefreshLayoutParams == null) { // make sure the layoutParams are set up
						mRefreshLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshPullDown.getHeight());
					}
					// Each new touch hides the header again by moving it up its full height, then
					// records where the finger went down.
					mRefreshLayoutParams.setMargins(0, -mRefreshLayoutParams.height, 0, 0);
					mRefreshPullDown.setLayoutParams(mRefreshLayoutParams);
					mRefreshPullDown.invalidate();
					mTouchStartingY = event.getY();
				} 
				else if (action == MotionEvent.ACTION_UP) {
					// reset the view to its original pos at the top
					if (mIsRefreshing) {
						closeRefresh(SeedUtils.getScaledPixels(refreshHeight, getContext())); // amount to move down
					}
					else {
						closeRefresh(0); // amount to move down
						mTouchStartingY = 0;
					}
				}
				else if (action == MotionEvent.ACTION_CANCEL) {
					// reset the view to its original pos at the top
					if (mIsRefreshing) {
						closeRefresh(SeedUtils.getScaledPixels(refreshHeight, getContext())); // amount to move down
					}
					else {
						closeRefresh(0); // amount to move down
						mTouchStartingY = 0;
					}
				}
				else if (action == MotionEvent.ACTION_MOVE) {
					
					// A start of 0 means no DOWN was seen at the top, for example when the drag
					// began lower and scrolled up to the top. The first MOVE here then becomes the
					// start point.
					if (mTouchStartingY == 0) {
						mTouchStartingY = event.getY();
					}
					
					// Dragging down makes diff negative. A start at 200 and a current Y of 260
					// give -60, so getTop() - diff grows by 60.
					int diff = (int) (mTouchStartingY - event.getY());
					
					// Returning true while the pull is non-negative keeps the list from also
					// scrolling under the finger. Once the pull would go above the top, the views
					// slide back and the event passes on with false.
					if (mListView.getTop() - diff >= 0) {
						refreshPullDownLogic(diff);
						return true;
					}
					else {
						// reset the view to its original pos at the top
						if (mIsRefreshing) {
							closeRefresh(SeedUtils.getScaledPixels(refreshHeight, getContext())); // amount to move down
						}
						else {
							closeRefresh(0); // amount to move down
						}
						
					}
				}
			}
			// Checked whether or not the view is at its top, so any release clears the start point
			// for the next gesture.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mTouchStartingY = 0;
			}
			return false;
		}
	};

	public void setOnRefreshRequested(OnRefreshRequested callback) {
		mCallBack = callback;
	}

	/**
	 * closeAmount is the final top offset in pixels: 0 closes fully, and the scaled refreshHeight
	 * keeps that many pixels of the header showing.
	 */
	private void closeRefresh(int closeAmount) {
		// reset the view to its original pos at the top
		long aniDuration = 350;
		Interpolator aniInterpolator = new AccelerateDecelerateInterpolator();
		
		// onRefresh is called the first time this runs with mIsRefreshing set, and not again until
		// reset().
		if (mIsRefreshing){
			
			mRefreshArrow.setVisibility(View.INVISIBLE);
			mRefreshProgress.setVisibility(View.VISIBLE);
			
			mRefreshLabel.setText("Refreshing...");
			if (mCallBack != null && !mRefreshRequested) {
				mRefreshRequested = true;
				mCallBack.onRefresh();
			}
		}
		else {
			Matrix matrix = new Matrix();
			int centerX = mRefreshArrow.getDrawable().getBounds().width() / 2;
			int centerY = mRefreshArrow.getDrawable().getBounds().height() / 2;
			matrix.postRotate( 0, centerX, centerY);
			mRefreshArrow.setImageMatrix(matrix);
		}
			
		final int boingAmount = closeAmount;
		// A TranslateAnimation only moves where the view is drawn, so each end listener applies
		// the same offset as a real margin. Example: with the list top at 150 px and closeAmount
		// 60, both views slide up 90 px and the list ends with a 60 px top margin.
		TranslateAnimation slide = new TranslateAnimation(0, 0, 0, -(mListView.getTop() - closeAmount));
		slide.setDuration(aniDuration);
		slide.setInterpolator(aniInterpolator);
		slide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mListView.clearAnimation();
				mListViewLayoutParams.setMargins(0, boingAmount, 0, 0);
				mListView.setLayoutParams(mListViewLayoutParams);
				if (!mIsRefreshing) {
					mRefreshArrow.setVisibility(View.VISIBLE);
					mRefreshProgress.setVisibility(View.INVISIBLE);
					mRefreshLabel.setText("Pull To Refresh...");
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}
		
			@Override
			public void onAnimationStart(Animation animation) {				
			}
		});

		TranslateAnimation slide2 = new TranslateAnimation(0, 0, 0, -(mListView.getTop() - closeAmount));
		slide2.setDuration(aniDuration);
		slide2.setInterpolator(aniInterpolator);
		slide2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mRefreshPullDown.clearAnimation();
				// A top margin of -(height - closeAmount) leaves exactly closeAmount pixels of the
				// header's bottom visible.
				mRefreshLayoutParams.setMargins(0, -(mRefreshPullDown.getHeight() - boingAmount), 0, boingAmount );
				mRefreshPullDown.setLayoutParams(mRefreshLayoutParams);							
			}
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}
		
			@Override
			public void onAnimationStart(Animation animation) {				
			}
		});

		// Both animations share distance, duration and interpolator, so the header and the list
		// move together.
		mListView.startAnimation(slide);
		mRefreshPullDown.startAnimation(slide2);
	}

	private void refreshPullDownLogic(int diff) {

		// pullDistance is the top before this move is applied, so the label and arrow trail the
		// margins set here by one event.
		double pullDistance = mListView.getTop();
		double yPos = mListView.getTop() - diff;
		// damped pull: yPos raised to the 0.85 power
		double resistance = .15;
		// Example: a yPos of 100 gives 100^0.85, about 50 px, so at that depth the views move
		// roughly half as far as the finger.
		double curve = Math.pow( yPos, -resistance ) * yPos;
		// a negative position yields NaN
		if( Double.isNaN( curve ) ){
			// At exactly 0, pow returns infinity and infinity times 0 is also NaN, so both cases
			// leave the views at the top.
			curve = 0;
		}
		mListViewLayoutParams.setMargins(0, (int) curve, 0, (int) -curve);
		mListView.setLayoutParams(mListViewLayoutParams);

		// The header's top margin of -height + curve puts its bottom edge curve pixels down, in
		// line with the list's new top.
		mRefreshLayoutParams.setMargins(0, (int) (-mRefreshPullDown.getHeight() + curve), 0, (int) (-mRefreshPullDown.getHeight() + curve + curve));
		mRefreshPullDown.setLayoutParams(mRefreshLayoutParams);

		Matrix matrix = new Matrix();
		int centerX = mRefreshArrow.getDrawable().getBounds().width() / 2;
		int centerY = mRefreshArrow.getDrawable().getBounds().height() / 2;

		// Between 42 and 90 scaled units, the arrow turns from 0 to -180 degrees in proportion to
		// the pull. At a density of 1 the multiplier is 180 / 48 = 3.75, so a 66 px pull turns the
		// arrow -90 degrees.
		if( pullDistance > SeedUtils.getScaledPixels(42, getContext()) && pullDistance <= SeedUtils.getScaledPixels(90, getContext())){
			mIsRefreshing = false;
			mRefreshLabel.setText("Pull To Refresh...");
			 // 90 is the max pull amount
			 // 42 is the first amount that the arrow rotates
			 // 180 degrees is the total arrow rotate amount
			double multiplier = ( 180.0 / ( SeedUtils.getScaledPixels(90, getContext()) - SeedUtils.getScaledPixels(42, getContext()) ) );
			matrix.postRotate( (float) -(( pullDistance - SeedUtils.getScaledPixels(42, getContext()) ) * multiplier), centerX, centerY);
			mRefreshArrow.setImageMatrix(matrix);
		}
		else if( pullDistance <=  SeedUtils.getScaledPixels(42, getContext()) ){
			mIsRefreshing = false;
			mRefreshLabel.setText("Pull To Refresh...");
			matrix.postRotate( 0, centerX, centerY);
			mRefreshArrow.setImageMatrix(matrix);
		}
		else {
			// Past 90 units a release will refresh, and the arrow is held at 180 degrees.
			mIsRefreshing = true;
			mRefreshLabel.setText("Release To Refresh...");
			matrix.postRotate( 180, centerX, centerY);
			mRefreshArrow.setImageMatrix(matrix);
		}
	}

	public interface OnRefreshRequested {
		public void onRefresh();
	}
	
	/**
	 * Stays true from a pull past 90 units until reset(), or until a later, shorter pull clears it
	 * in refreshPullDownLogic.
	 */
	public boolean isRefreshing(){
		return mIsRefreshing;
	}
	
	/**
	 * Lets the next pull request a refresh. The header moves only while refreshing: clearing the
	 * flag first makes closeRefresh slide back to 0 without calling onRefresh again.
	 */
	public void reset() {
		mRefreshRequested = false;
        if (mIsRefreshing) {
            mIsRefreshing = false;
            closeRefresh(0); // amount to move down
            mTouchStartingY = 0;
        }
	}
}
