package com.obvavia.houstonmarathon;

import android.os.Build;

public class AppConstants {

	/**
	 * Whether the device runs Android 2.2 (Froyo) or later, which the push service needs.
	 */
	public static final boolean SUPPORTS_FROYO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
}
