package com.lm.sdk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lm.sdk.library.LmLibrary;

/**
 * The library's SharedPreferences, opened on the application given to LmLibrary.init.
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "lm_sdk";

    private static SharedPreferences preferences() {
        return LmLibrary.getApplication().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved value, or "" when none was saved.
     */
    public static String getString(String key) {
        return preferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
