/*
 * Reads and writes String, boolean and long values in the app's default shared preferences, with
 * every call getting the preferences through one helper.
 */
package com.prirora.v.imagetext.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's default shared preferences. The key constants keep the literal keys
 * that other files write.
 */
public class SharedPrefsUtils {
    /**
     * Literal key names; renaming one would lose values already stored under the old key.
     */
    public static final String IS_OPEN_GPRS = "isOpenGPRS";
    public static final String IS_LOGIN_MERGE = "is_login_merge";
    public static final String IS_SUB_HASTO_UPDATE = "is_sub_hasto_update";
    public static final String IS_UNLOGINSUB_CLICK = "isUnloginSubClick";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return the value, or null when the key is unset
     */
    public static String getStringPreference(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
        // apply updates memory at once, so a following get sees the value, and writes to disk in
        // the background.
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is unset; a key stored with another type makes getBoolean
     * throw ClassCastException.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        // Same rules as the boolean reader: the default applies when unset, and a type mismatch
        // throws.
        return preferences(context).getLong(key, defaultValue);
    }

    public static void setLongPreference(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
