/*
 * Wraps one private SharedPreferences file as a lazily created, process-wide singleton for reading
 * and writing string settings.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，保存在SharedPreferences中
 */
public class ConfigManager {
	private static final String CONFIG_NAME = "config";
	private static ConfigManager instance;
	private SharedPreferences preferences;

	private ConfigManager(Context context) {
		// The application context is kept, so the passed activity is not held by the singleton.
		preferences = context.getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	public String loadString(String key) {
		// A missing key reads as an empty string.
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background and reports no failure.
		preferences.edit().putString(key, value).apply();
	}
}
