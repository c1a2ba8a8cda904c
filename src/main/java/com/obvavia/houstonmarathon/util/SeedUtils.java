package com.obvavia.houstonmarathon.util;

import android.content.Context;
import android.util.TypedValue;

public class SeedUtils {

	/**
	 * Converts density-independent pixels to pixels of the context's screen.
	 */
	public static int getScaledPixels(int dp, Context context) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}
}
