/*
 * A plain stand-in for the push library's UAirship, because the real push service needs a device
 * service and a push account, which this host lacks; its PushManager keeps the tags the app sets in
 * memory, so a run can read them.
 */
package com.urbanairship;

import com.urbanairship.push.PushManager;

/**
 * The one push client of the app.
 */
public final class UAirship {
	private static final UAirship sShared = new UAirship();

	private final PushManager mPushManager = new PushManager();

	public static UAirship shared() {
		return sShared;
	}

	public PushManager getPushManager() {
		return mPushManager;
	}
}
