package com.obvavia.houstonmarathon.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obvavia.houstonmarathon.util.SeedPreferences;
import com.obvavia.houstonmarathon.util.StringUtils;

import java.net.URISyntaxException;

/**
 * Opens the screen that a URI names: an "intent:" URI (e.g.
 * "intent:#Intent;component=com.obvavia.houstonmarathon/._custom.activities.SearchActivity;end")
 * starts that screen, an http(s) URI is viewed.
 */
public class URIRouter {
	private static final String LOG_TAG = URIRouter.class.getSimpleName();
	public static final String EXTRA_PAGE_TITLE = "com.seedlabs.pagetitle";

	/**
	 * @param activity starts the screen; when null, the context starts it in a new task
	 * @param extras added to the intent when not null
	 * @param pageTitle the started screen's title when not empty
	 * @return whether a screen was started
	 */
	public static boolean launchClassByUri(Context context, Activity activity, SeedPreferences settings,
			android.os.Bundle extras, String pageTitle, String uri) {
		if (StringUtils.isNullOrEmpty(uri)) {
			return false;
		}
		Intent intent;
		try {
			if (uri.startsWith("intent:")) {
				intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
			} else if (uri.startsWith("http://") || uri.startsWith("https://")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			} else {
				Log.e(LOG_TAG, "Cannot route " + uri);
				return false;
			}
		} catch (URISyntaxException e) {
			Log.e(LOG_TAG, "Cannot parse " + uri + ": " + e);
			return false;
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!StringUtils.isNullOrEmpty(pageTitle)) {
			intent.putExtra(EXTRA_PAGE_TITLE, pageTitle);
		}
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return true;
	}
}
