package com.obvavia.houstonmarathon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The header of a pull-down refresh (layout refresh_pull_down), with the arrow, the progress
 * wheel and the text that CTRefreshPullDown updates while the user pulls.
 */
public class RefreshPullDownView extends LinearLayout {

	public RefreshPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
