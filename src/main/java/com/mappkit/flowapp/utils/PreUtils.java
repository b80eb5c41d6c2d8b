/*
 * Reads and writes strings and booleans in the default SharedPreferences of the application.
 */
package com.mappkit.flowapp.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mappkit.flowapp.FlowApplication;

/**
 * Small settings in the app's default SharedPreferences.
 */
public final class PreUtils {

    private PreUtils() {
    }

    private static SharedPreferences prefs() {
        // Fetched through the application instance on each call, so callers need no Context.
        return PreferenceManager.getDefaultSharedPreferences(FlowApplication.getInstance());
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
