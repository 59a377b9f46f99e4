/*
 * Copies the mobile, activation and virtual-account state of a fetched profile into GlobalConfig's
 * static fields.
 */
package com.cyroza.ecmall.business.login.util;

import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.core.app.GlobalConfig;

/**
 * Copies the profile's account state into GlobalConfig.
 */
public class UserProfileUpdateUtils {

    public static void updateConfiguserProfile(UserProfile profile) {
        // A null mobile becomes an empty string, the field's initial value, so readers never see
        // null here.
        GlobalConfig.mobile = profile.mobile == null ? "" : profile.mobile;
        GlobalConfig.isActivated = profile.isActivated;
        GlobalConfig.virtualAccountStatus = profile.virtualAccountStatus;
    }
}
