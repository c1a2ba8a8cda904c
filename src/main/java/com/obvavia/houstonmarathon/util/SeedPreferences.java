package com.obvavia.houstonmarathon.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named settings stores of the app. The global store holds app-wide values such as the selected
 * skin; each skin has a store of its own under the skin's name.
 */
public class SeedPreferences {

	public static final String GLOBAL_SETTINGS = "GLOBAL";
	public static final String SETTING_SELECTED_SKIN = "SelectedSkin";
	public static final String DEFAULT_SKIN = "houston";

	private final SharedPreferences mPreferences;

	private SeedPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public static SeedPreferences getGlobalSettings(Context context) {
		return getSettings(context, GLOBAL_SETTINGS);
	}

	/**
	 * The skin kept in the global store, or the default skin when none is set.
	 */
	public static String getSelectedSkin(Context context) {
		return getGlobalSettings(context).getString(SETTING_SELECTED_SKIN, DEFAULT_SKIN);
	}

	public static SeedPreferences getSettings(Context context, String name) {
		return new SeedPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/**
	 * The store of the selected skin.
	 */
	public static SeedPreferences getSettings(Context context) {
		return getSettings(context, getSelectedSkin(context));
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public Editor edit() {
		return new Editor(mPreferences.edit());
	}

	/**
	 * Changes to a store, saved together by commit.
	 */
	public static class Editor {
		private final SharedPreferences.Editor mEditor;

		private Editor(SharedPreferences.Editor editor) {
			mEditor = editor;
		}

		public Editor putString(String key, String value) {
			mEditor.putString(key, value);
			return this;
		}

		public Editor putBoolean(String key, boolean value) {
			mEditor.putBoolean(key, value);
			return this;
		}

		public boolean commit() {
			return mEditor.commit();
		}
	}
}
