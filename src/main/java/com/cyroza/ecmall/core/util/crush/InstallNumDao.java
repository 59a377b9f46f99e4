package com.cyroza.ecmall.core.util.crush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's id: a random UUID made on first use and kept for the life of the install.
 */
public class InstallNumDao {

    private static final String PREFS = "install_num";
    private static final String KEY_UUID = "uuid";
    private final SharedPreferences prefs;

    public InstallNumDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUUID() {
        synchronized (InstallNumDao.class) {
            String uuid = prefs.getString(KEY_UUID, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_UUID, uuid).apply();
            }
            return uuid;
        }
    }
}
