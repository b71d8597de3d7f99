/*
 * Reads and writes single values in a private SharedPreferences file named by the group, fetching
 * that file through App's context on every call. Missing keys read as 0, false or an empty string,
 * and writes are applied asynchronously.
 */
package com.solmetec.apps.ctlaugh.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetec.apps.ctlaugh.App;

/**
 * Values kept on the device, one SharedPreferences file per group.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(String group) {
        // Needs App.onCreate to have run, because App.getAppContext reads the instance it sets.
        return App.getAppContext().getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    public int getInt(String group, String key) {
        return prefs(group).getInt(key, 0);
    }

    public void putInt(String group, String key, int value) {
        // apply returns before the write reaches disk, but a read right after already sees the new
        // value.
        prefs(group).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String group, String key) {
        return prefs(group).getBoolean(key, false);
    }

    public void putBoolean(String group, String key, boolean value) {
        prefs(group).edit().putBoolean(key, value).apply();
    }

    public String getString(String group, String key) {
        return prefs(group).getString(key, "");
    }

    public void putString(String group, String key, String value) {
        prefs(group).edit().putString(key, value).apply();
    }
}
