/*
 * Fetches the signed-in user's profile as a UserProfile by sending no parameters of its own to
 * URL_PROFILE; the session cookies decide whose profile comes back.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.core.app.AppConstants;

/**
 * The signed-in user's profile.
 */
public class ProfileTask extends JsonTask<UserProfile> {

    public ProfileTask(Context context, boolean showProgress) {
        super(context, showProgress, false, AppConstants.URL_PROFILE, UserProfile.class);
    }
}
