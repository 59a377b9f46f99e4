/*
 * Saves and reads single values in one private preferences file. The typed SharedPreferences
 * accessor is chosen from the runtime class of the value being saved, or of the default being read
 * with.
 */
package cn.com.prirora.mediaaction.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings stored in one preferences file. A value's type is that of the default it is read
 * with: String, Boolean, Integer, Long or Float.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "prirora_player";

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, a Double for instance, is saved as its toString text, so it can only
            // be read back as a String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but it updates memory at once, so a getData
        // straight afterwards sees the new value.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default must match the type the key was saved with; reading a key saved as Integer
        // with a Long default throws ClassCastException.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // A default of any other type is cast to String, so a Double default throws here; a null
        // default returns null when the key is absent.
        return sp.getString(key, (String) defValue);
    }
}
