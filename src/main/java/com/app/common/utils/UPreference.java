/*
 * Reads and writes strings in the app's default SharedPreferences. putString uses commit, so the
 * value is written to disk before the method returns.
 */
package com.app.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 程序默认 SharedPreferences 的读写。
 */
public class UPreference {

	public static String getString(Context context, String key, String def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				key, def);
	}

	public static void putString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}
}
