/*
 * A plain stand-in for the analytics library's FlurryAgent, because the real analytics service
 * needs a network account, which this host lacks; it records the key it was built with and each
 * session and event as a readable line in memory, so a run can read them (getRecords) and reset
 * them (clear).
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Records, in order, lines such as:
 * "build apiKey=KEY captureUncaughtExceptions=false", "onStartSession EventSelectorActivity",
 * "logEvent NAME {a=1, b=2} timed", "logEvent NAME {a=1}", "endTimedEvent NAME",
 * "onEndSession EventSelectorActivity". Parameters are listed sorted by key, as they were at the
 * time of the call.
 */
public final class FlurryAgent {
	private static final ArrayList<String> sRecords = new ArrayList<String>();
	private static String sApiKey;

	public static class Builder {
		private boolean mCaptureUncaughtExceptions;

		public Builder withCaptureUncaughtExceptions(boolean capture) {
			mCaptureUncaughtExceptions = capture;
			return this;
		}

		public void build(Context context, String apiKey) {
			sApiKey = apiKey;
			sRecords.add("build apiKey=" + apiKey + " captureUncaughtExceptions=" + mCaptureUncaughtExceptions);
		}
	}

	public static void onStartSession(Context context) {
		sRecords.add("onStartSession " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		sRecords.add("onEndSession " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		sRecords.add("logEvent " + eventId + " " + new TreeMap<String, String>(parameters) + (timed ? " timed" : ""));
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		logEvent(eventId, parameters, false);
	}

	public static void endTimedEvent(String eventId) {
		sRecords.add("endTimedEvent " + eventId);
	}

	/** The key of the last build, or null. */
	public static String getApiKey() {
		return sApiKey;
	}

	/** A copy of the recorded lines, oldest first. */
	public static List<String> getRecords() {
		return new ArrayList<String>(sRecords);
	}

	/** Forgets the key and the records. */
	public static void clear() {
		sApiKey = null;
		sRecords.clear();
	}
}
