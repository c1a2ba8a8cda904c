package com.obvavia.houstonmarathon.ctcontrols.components;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A spinning wheel that shows that something is loading. It stays hidden until start().
 */
public class CTComponentThrobber extends ProgressBar {

	public CTComponentThrobber(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setVisibility(INVISIBLE);
	}

	/**
	 * Shows the throbber, spinning.
	 */
	public void start() {
		setIndeterminate(true);
		setVisibility(VISIBLE);
	}
}
