/*
 * A plain stand-in for the push library's PushManager, because the real push service needs a
 * device service and a push account, which this host lacks; it keeps the tag set the app sets in
 * memory, so a run can read it with getTags().
 */
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the device's push tags.
 */
public final class PushManager {
	private final HashSet<String> mTags = new HashSet<String>();

	/** A copy of the tags: changing it changes nothing until it is passed to setTags. */
	public Set<String> getTags() {
		return new HashSet<String>(mTags);
	}

	/** Replaces the tags with the given ones. */
	public void setTags(Set<String> tags) {
		mTags.clear();
		mTags.addAll(tags);
	}
}
