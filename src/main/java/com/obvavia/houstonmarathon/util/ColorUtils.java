package com.obvavia.houstonmarathon.util;

import android.graphics.Color;

public class ColorUtils {

	/**
	 * Parses a colour setting given as hex, with or without a leading '#': "FF40FF00" or
	 * "#66FFFFFF" (ARGB), or "#000000" (RGB).
	 */
	public static int parseColorSetting(String value) {
		return Color.parseColor(value.startsWith("#") ? value : "#" + value);
	}
}
