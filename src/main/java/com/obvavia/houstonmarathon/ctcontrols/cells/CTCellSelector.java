package com.obvavia.houstonmarathon.ctcontrols.cells;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvavia.houstonmarathon.util.SeedUtils;

/**
 * A full-width row that shows one line of text, black on a light background, e.g. an event of the
 * event list or a section of the menu.
 */
public class CTCellSelector extends TextView {

	private static final int BACK_COLOR = 0xE6FFFFFF;
	private static final int X_PADDING = 15; // DP
	private static final int Y_PADDING = 12; // DP

	public CTCellSelector(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setBackgroundColor(BACK_COLOR);
		setTextColor(Color.BLACK);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		int xPadding = SeedUtils.getScaledPixels(X_PADDING, context);
		int yPadding = SeedUtils.getScaledPixels(Y_PADDING, context);
		setPadding(xPadding, yPadding, xPadding, yPadding);
	}
}
