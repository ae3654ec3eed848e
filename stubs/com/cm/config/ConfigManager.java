package com.cm.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the config library's ConfigManager: keeps the big-theme update flag in
 * SharedPreferences. The flag is pending until the update prompt has been shown once.
 */
public class ConfigManager {
    private static final String PREFS = "config_manager";
    private static final String KEY_BIG_THEME_UPDATE_PENDING = "big_theme_update_pending";

    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance(Context context) {
        return new ConfigManager(context.getApplicationContext());
    }

    public boolean isBigThemeUpdatePending() {
        return prefs.getBoolean(KEY_BIG_THEME_UPDATE_PENDING, true);
    }

    public void setBigThemeUpdatePending(boolean pending) {
        prefs.edit().putBoolean(KEY_BIG_THEME_UPDATE_PENDING, pending).apply();
    }
}
