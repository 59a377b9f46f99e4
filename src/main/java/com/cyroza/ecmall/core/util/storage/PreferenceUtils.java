package com.cyroza.ecmall.core.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The e-mall preference store. getInstance or getSharePreferfence opens it once; the static
 * getters and setters then work on it without a context. Objects are kept Java-serialized.
 */
public class PreferenceUtils {

    private static final String DEFAULT_NAME = "gome_prefs";
    private static SharedPreferences sPrefs;

    public static synchronized SharedPreferences getInstance(Context context, String name) {
        sPrefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return sPrefs;
    }

    public static SharedPreferences getSharePreferfence(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static String getStringValue(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static int getIntValue(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public static boolean getBoolValue(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public static void removeKeyValue(String key) {
        sPrefs.edit().remove(key).apply();
    }

    /** The object stored under key, or null when none or unreadable. */
    public static Object getObjectInfo(String key) {
        String data = sPrefs.getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void setObjectInfo(Object object, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            sPrefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            sPrefs.edit().remove(key).apply();
        }
    }

    /** Whether the user chose the provincial data plan. */
    public static boolean getProvincialFlow() {
        return sPrefs.getBoolean("isProvincialFlow", false);
    }

    /** The device fingerprint the shop's pages gave; empty until one is stored. */
    public static String getDeviceFingerprint() {
        return sPrefs.getString("deviceFingerprint", "");
    }
}
