package com.obvavia.houstonmarathon.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private static final String LOG_TAG = FileUtils.class.getSimpleName();
	private static final String SKINS_DIRECTORY = "skins";

	/**
	 * Returns the folder of the given name in the app's cache, on external storage when asked for
	 * and present. When create is set and the folder does not exist yet, it is made and filled
	 * with the app's assets of the same name (the skins' art under "skins").
	 */
	public static File getCacheDirectory(Context context, String name, boolean external, boolean create) {
		File cache = external && context.getExternalCacheDir() != null ? context.getExternalCacheDir()
				: context.getCacheDir();
		File directory = new File(cache, name);
		if (create && !directory.exists() && directory.mkdirs()) {
			copyAssets(context.getAssets(), name, directory);
		}
		return directory;
	}

	public static boolean isInstalledOnSDCard(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	/**
	 * Loads an image of the selected skin by file name, e.g. "back_list.png".
	 */
	public static Drawable getDrawable(Context context, String fileName) {
		File skin = new File(getCacheDirectory(context, SKINS_DIRECTORY, false, true),
				SeedPreferences.getSelectedSkin(context));
		return new BitmapDrawable(context.getResources(), new File(skin, fileName).getPath());
	}

	private static void copyAssets(AssetManager assets, String path, File target) {
		try {
			String[] children = assets.list(path);
			if (children == null || children.length == 0) {
				// A file: asset folders always list their children.
				target.getParentFile().mkdirs();
				InputStream in = assets.open(path);
				OutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				out.close();
				in.close();
				return;
			}
			for (String child : children) {
				copyAssets(assets, path + "/" + child, new File(target, child));
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "Cannot copy asset " + path + ": " + e);
		}
	}
}
