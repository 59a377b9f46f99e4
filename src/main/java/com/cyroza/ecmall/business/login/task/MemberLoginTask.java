package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.MemberLogin;
import com.cyroza.ecmall.core.app.AppConstants;

/**
 * Signs in with an account (or store card) and password, and the captcha when one is shown. The
 * answer's cookies carry the user (DYN_USER_ID, DYN_USER_CONFIRM, SCN).
 */
public class MemberLoginTask extends JsonTask<MemberLogin> {

    public MemberLoginTask(Context context, boolean showProgress, String userName, String password, String captcha, String autoLoginMode) {
        super(context, showProgress, false, AppConstants.URL_MEMBER_LOGIN, MemberLogin.class,
                "loginName", userName, "password", password, "captcha", captcha, "autoLoginMode", autoLoginMode);
    }
}
