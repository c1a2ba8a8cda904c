/*
 * Manages following of runners, leaderboard filter settings and the app's standard dialogs.
 * Following a runner saves that runner's values in the FOLLOWING preferences under keys prefixed
 * with the participant id, sets a boolean flag under the bare id and adds a push tag. isFollowing
 * looks only at the tags, while getFavorites needs both a tag and a true flag before it rebuilds a
 * Participation from the stored strings. Leaderboard filters and units live in the default
 * preferences, and every modal helper goes through getModal.
 */
package com.obvavia.houstonmarathon._custom.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentText;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentThrobber;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerModal;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerOverlay;
import com.obvavia.houstonmarathon.util.SeedPreferences;
import com.obvavia.houstonmarathon.util.StringUtils;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class Utils {
	private static final String LOG_TAG = Utils.class.getSimpleName();
	public static final String LVC_EVENT_NOT_STARTED_MSG = "This event has not started yet. Please check back later for leaderboard results.";

	private static final String FOLLOWING_PREFERENCES = "FOLLOWING";
	private static final String SETTING_LEADERBOARD_AGE_GROUP = "LEADERBOARD_AGE_GROUP";
	private static final String SETTING_MALE_LEADERBOARD = "MALE_LEADERBOARD";
	private static final String SETTING_UNITS_KM = "IS_KM";
	public static final String NO_LEADERBOARD_MESSAGE = "There are currently no leaderboard results, please check back soon.";
	public static final String ERROR_MESSAGE = "We’re sorry, we’re having delays displaying results. Please try again in a minute.";

	public static final String HM_SEARCH_RESULTS_EMPTY = "No runners found matching the search request.";
	private static final String PDF_FOLLOW_RUNNER_LIMIT = "Sorry, you may not follow more than 20 runners at once.";

	// array of field keys on Participation class
	private static final String[] valueKeys = {
			"idMeeting",
			Participation.KEY_ID_PARTICIPANT,
			Participation.KEY_FIRST_NAME,
			Participation.KEY_LAST_NAME,
			Participation.KEY_START_NO,
			Participation.KEY_EVENT_TITLE,
			Participation.KEY_AGE_GROUP,
			Participation.KEY_EVENT_KEY,
			Participation.KEY_NATIONALITY,
			Participation.KEY_SEX };

	/**
	 * Takes in a participant and toggles their following status
	 */
	public static void toggleFollowed(Context context, Participation participation) {
		String idParticipant = participation.values.get(Participation.KEY_ID_PARTICIPANT);
		// The direction comes from the push tags, not the stored flag, so a runner whose tag is
		// missing is followed again even if the flag is still true.
		boolean adding = !isFollowing(idParticipant);
		SeedPreferences.Editor edit = null;

		try {
			edit = SeedPreferences.getSettings(context, FOLLOWING_PREFERENCES).edit();

			// Add Runner
			if (adding) {
				for (String key : participation.values.keySet()) {
					// Each value is stored under the id followed by the key, so id 123 with key
					// lastname is saved as 123lastname.
					edit.putString(idParticipant + key, participation.values.get(key));
				}

				// If addTopic throws, control jumps to the catch, so commit is never reached for
				// this toggle.
				addTopic(idParticipant);
			}
			// Remove Runner
			else {
				// Unfollowing leaves the stored value strings in place; only the flag below
				// becomes false, which is enough for getFavorites to skip the runner.
				removeTopic(context, idParticipant);
			}

			edit.putBoolean(idParticipant, adding);
			edit.commit();

		} catch (Exception e) {
			// Failures are logged and swallowed, so the caller gets no signal that the toggle did
			// not complete.
			Log.e(LOG_TAG, "error saving data for participant " + idParticipant);
		}
	}

	/**
	 * Retrieves the currently favorited runners
	 * 
	 * @return favorite runners
	 */
	public static ArrayList<Participation> getFavorites(Context context) {
		SeedPreferences settings = SeedPreferences.getSettings(context, FOLLOWING_PREFERENCES);
		PushManager manager = UAirship.shared().getPushManager();
		// The tags drive the loop, so a runner with a stored flag but no tag is not listed.
		Set<String> favoriteIDs = manager.getTags();

		ArrayList<Participation> favorites = new ArrayList<Participation>();

		// for each followed tag, find the followed persons stored data
		for (String favoriteId : favoriteIDs) {
			if (settings.getBoolean(favoriteId, false)) {
				Participation favorite = new Participation();

				for (String key : valueKeys) {
					// Missing entries come back as empty strings, so every rebuilt favorite has
					// all valueKeys entries set and none is null.
					favorite.values.put(key, settings.getString(favoriteId + key, ""));
				}

				favorites.add(favorite);
			}
		}

		// Sorts by last name followed directly by first name, using case-sensitive compareTo: Lee
		// plus Ann gives LeeAnn, which sorts before LeeBo, and uppercase letters sort before
		// lowercase ones.
		Collections.sort(favorites, new Comparator<Participation>() {
			@Override
			public int compare(Participation lhs, Participation rhs) {
				String lhsName = lhs.values.get(Participation.KEY_LAST_NAME) + lhs.values.get(Participation.KEY_FIRST_NAME);
				String rhsName = rhs.values.get(Participation.KEY_LAST_NAME) + rhs.values.get(Participation.KEY_FIRST_NAME);
				return lhsName.compareTo(rhsName);
			}
		});

		return favorites;
	}

	/**
	 * Determines if user is following person
	 */
	public static boolean isFollowing(String idParticipant) {
		// Only tag membership counts here; the preference flag is not checked.
		return UAirship.shared().getPushManager().getTags().contains(idParticipant);
	}

	/**
	 * Adds topic to urban airship tag
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public static void addTopic(String id) throws Exception {
		// The tag is TOPIC_PREFIX followed by the id, and removeTopic builds it the same way, so
		// the two prefixes must stay equal.
		final String TOPIC_PREFIX = "";
		PushManager pushManager = UAirship.shared().getPushManager();

		Set<String> tags = pushManager.getTags();
		// A null tag set is replaced with an empty one, so the first follow still sends a set that
		// holds the new tag.
		if (tags == null)
			tags = new HashSet<String>();
		Log.i(LOG_TAG, "Old tags size: " + tags.size());

		// A null or empty id leaves the set unchanged, but the set is still sent below.
		if (!StringUtils.isNullOrEmpty(id)) {
			tags.add(TOPIC_PREFIX + id);
			Log.i(LOG_TAG, "New tag: " + TOPIC_PREFIX + id);
		}

		try {
			pushManager.setTags(tags);
			Log.i(LOG_TAG, "New tags size: " + tags.size());
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			e.printStackTrace();
			// The original exception is logged and replaced with a generic one, which
			// toggleFollowed catches.
			throw new Exception("Could not register groups with Urban Airship.  Please make sure UA is set up correctly (check keys, etc).");
		}
	}

	/**
	 * Removes person from urban airship tag
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public static void removeTopic(Context context, String id) throws Exception {
		final String TOPIC_PREFIX = "";

		PushManager pushManager = UAirship.shared().getPushManager();
		Set<String> tags = pushManager.getTags();

		// With no tag set there is nothing to remove, and nothing is sent to the push manager.
		if (tags == null) {
			Log.w(LOG_TAG, "Old tags is null!");
		} else {
			Log.i(LOG_TAG, "Old tags size: " + tags.size());
			tags.remove(TOPIC_PREFIX + id);

			try {
				pushManager.setTags(tags);
				Log.i(LOG_TAG, "New tags size: " + tags.size());
			} catch (Exception e) {
				Log.e(LOG_TAG, e.toString());
				e.printStackTrace();
				throw new Exception("Could not register groups with Urban Airship.  Please make sure UA is set up correctly (check keys, etc).");
			}
		}
	}

	/**
	 * Sets leaderboard age group
	 */
	public static void setLeaderboardAgeGroup(Context context, String ageKey) {
		// Stored in the default preferences, apart from the following data; resetFilters passes
		// null here to clear the choice.
		SeedPreferences.getSettings(context).edit().putString(SETTING_LEADERBOARD_AGE_GROUP, ageKey).commit();
	}

	public static void setLeaderboardMale(Context context, boolean isMale) {
		SeedPreferences.getSettings(context).edit().putBoolean(SETTING_MALE_LEADERBOARD, isMale).commit();
	}

	public static void setUnitsKM(Context context, boolean isKm) {
		SeedPreferences.getSettings(context).edit().putBoolean(SETTING_UNITS_KM, isKm).commit();
	}

	public static boolean isLeaderboardMale(Context context) {
		// Defaults to true, so the male leaderboard is shown until a choice is saved.
		return SeedPreferences.getSettings(context).getBoolean(SETTING_MALE_LEADERBOARD, true);
	}

	public static boolean isUnitsKM(Context context) {
		// Defaults to true, so kilometres are used until a choice is saved.
		return SeedPreferences.getSettings(context).getBoolean(SETTING_UNITS_KM, true);
	}

	public static String getAgeGroup(Context context) {
		// Defaults to null when no age group has been saved.
		return SeedPreferences.getSettings(context).getString(SETTING_LEADERBOARD_AGE_GROUP, null);
	}

	/**
	 * Resets leaderboard filters
	 */
	public static void resetFilters(Context context) {
		// Writes the same values the getters fall back to when nothing is stored: no age group,
		// male leaderboard and kilometres.
		setLeaderboardAgeGroup(context, null);
		setLeaderboardMale(context, true);
		setUnitsKM(context, true);
	}

	/**
	 * Returns generic modal; if finisher is set, dismissing it finishes the
	 * activity
	 */
	public static CTContainerModal getModal(final Context context, String title, String message, boolean finisher) {
		CTContainerModal modal = new CTContainerModal(context, title);
		modal.getBodyContainer().setTopPadding(10);
		modal.getBodyContainer().init();
		modal.getBodyContainer().setVerticalGravity(Gravity.CENTER_VERTICAL);

		if (finisher) {
			modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Finishes only when the context is an Activity; with any other context,
					// dismissing just closes the dialog.
					if (context instanceof Activity)
						((Activity) context).finish();
				}
			});
		}

		CTComponentText modalMessage = new CTComponentText(context, modal.getBodyContainer());
		modalMessage.setText(message);
		modalMessage.setTextColor(Color.BLACK);
		modalMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		((LinearLayout.LayoutParams) modalMessage.getLayoutParams()).gravity = Gravity.CENTER;
		modal.getBodyContainer().addView(modalMessage);

		return modal;
	}

	/**
	 * No data modal error
	 */
	public static CTContainerModal getNoDataModal(final Context context, boolean finisher) {
		// The modal is returned without being shown; the caller must call show().
		return getModal(context, "Leaderboard", NO_LEADERBOARD_MESSAGE, finisher);
	}

	/**
	 * Returns error modal
	 */
	public static CTContainerModal getErrorModal(final Context context, boolean finisher) {
		return getModal(context, "Error", ERROR_MESSAGE, finisher);
	}

	/**
	 * Returns event not started modal
	 */
	public static CTContainerModal getEventNoStartModal(final Context context) {
		return getModal(context, "Leaderboard", LVC_EVENT_NOT_STARTED_MSG, false);
	}

	public static void showEmptySearchModal(Context context) {
		// Builds the modal and shows it at once instead of returning it.
		getModal(context, "Runner Tracking", HM_SEARCH_RESULTS_EMPTY, false).show();
	}

	/**
	 * Returns semi-transparent overlay for cancelable/blocking operations
	 */
	public static CTContainerOverlay getThrobberOverlay(final Context context, ViewGroup parent) {
		CTContainerOverlay overlay = new CTContainerOverlay(context, true, parent);
		// Half transparent so the screen beneath stays visible; the throbber is started before it
		// is added to the overlay.
		overlay.setAlpha(.5f);
		CTComponentThrobber throbber = new CTComponentThrobber(context);
		throbber.start();
		overlay.addView(throbber);
		return overlay;
	}

	public static void getTooManyFavoritesModal(Context context) {
		// Shows the modal at once; no count of followed runners is checked here.
		getModal(context, "Follow Runner", PDF_FOLLOW_RUNNER_LIMIT, false).show();
	}
}
