package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.util.SeedUtils;

/**
 * An options panel over the whole content of an activity: a title above a scrolling root
 * container that the caller fills. It starts hidden; togglePanel shows or hides it.
 */
public class CTContainerPanel extends LinearLayout implements ICTParentContainer {

	private static final int BACK_COLOR = 0xFFF2F2F2;
	private static final int PADDING = 10; // DP

	private final TextView mTitle;
	private final CTContainerClear mRootContainer;
	private PanelListener mPanelListener;

	/**
	 * Is told when the panel opens and closes, in the order OnPanelOpen, OnPanelOpened when it is
	 * shown, and OnPanelClose, OnPanelClosed when it is hidden.
	 */
	public interface PanelListener {
		void OnPanelOpen();

		void OnPanelOpened();

		void OnPanelClose();

		void OnPanelClosed();
	}

	/**
	 * Builds the panel and adds it, hidden, over the activity's content.
	 */
	public CTContainerPanel(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(BACK_COLOR);
		int padding = SeedUtils.getScaledPixels(PADDING, activity);
		setPadding(padding, padding, padding, padding);
		// Taps on the panel stay on it and don't reach the views below
		setClickable(true);

		mTitle = new TextView(activity);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		addView(mTitle);

		ScrollView scrollView = new ScrollView(activity);
		mRootContainer = new CTContainerClear(activity);
		mRootContainer.setTopMargin(0);
		scrollView.addView(mRootContainer);
		addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		setVisibility(GONE);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * The container that holds the panel's controls.
	 */
	public CTContainerClear getRootContainer() {
		return mRootContainer;
	}

	public void setPanelListener(PanelListener listener) {
		mPanelListener = listener;
	}

	/**
	 * Shows the panel when hidden, hides it when shown.
	 */
	public void togglePanel() {
		if (getVisibility() == VISIBLE) {
			if (mPanelListener != null) {
				mPanelListener.OnPanelClose();
			}
			setVisibility(GONE);
			if (mPanelListener != null) {
				mPanelListener.OnPanelClosed();
			}
		} else {
			if (mPanelListener != null) {
				mPanelListener.OnPanelOpen();
			}
			setVisibility(VISIBLE);
			if (mPanelListener != null) {
				mPanelListener.OnPanelOpened();
			}
		}
	}
}
