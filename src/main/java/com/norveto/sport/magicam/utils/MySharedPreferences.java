/*
 * Reads and writes single values in one private SharedPreferences file, named by
 * Constants.SHAREDPREFERENCES_NAME and opened from the application context. Each method fetches
 * that file again rather than keeping a reference. The getters without a default fall back to "",
 * false or 0 when the key is missing. The setters save with commit(), which writes synchronously
 * before returning, and they ignore the result that commit() returns.
 */
package com.norveto.sport.magicam.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norveto.sport.magicam.AeeApplication;

public class MySharedPreferences {

	public static String getString(String key) {
		SharedPreferences preferences = AeeApplication.getAppContext()
				.getSharedPreferences(Constants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key and a stored empty string both come back as "", so callers cannot tell
		// them apart.
		return preferences.getString(key, "");
	}

	public static boolean getBoolean(String key) {
		SharedPreferences preferences = AeeApplication.getAppContext()
				.getSharedPreferences(Constants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}

	public static int getInt(String key) {
		SharedPreferences preferences = AeeApplication.getAppContext()
				.getSharedPreferences(Constants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences preferences = AeeApplication.getAppContext()
				.getSharedPreferences(Constants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defaultValue);
	}

	public static void putString(String key, String value) {
		SharedPreferences preferences = AeeApplication.getAppContext()
				.getSharedPreferences(Constants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(key, value).commit();
	}

	public static void putInt(String key, int value) {
		SharedPreferences preferences = AeeApplication.getAppContext()
				.getSharedPreferences(Constants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putInt(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		SharedPreferences preferences = AeeApplication.getAppContext()
				.getSharedPreferences(Constants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(key, value).commit();
	}

}
