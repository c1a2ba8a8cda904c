/*
 * A plain stand-in for the maps library's MapsInitializer, because the real maps client needs the
 * Play services app on the device, which this host lacks; it records that the app initialized the
 * maps, so a run can read it.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	private static boolean sInitialized;

	public static void initialize(Context context) {
		sInitialized = true;
	}

	public static boolean isInitialized() {
		return sInitialized;
	}
}
