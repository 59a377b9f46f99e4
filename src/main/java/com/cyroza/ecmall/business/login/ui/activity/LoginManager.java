package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Context;

import com.cyroza.ecmall.core.util.storage.PreferenceUtils;

/**
 * Sign-in bookkeeping.
 */
public class LoginManager {

    /** Records that this install has signed in once. */
    public static void setFirstLogin(Context context) {
        PreferenceUtils.getSharePreferfence(context);
        PreferenceUtils.setBooleanValue("isFirstLogin", true);
    }
}
