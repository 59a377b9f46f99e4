package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.VerificationCodeBean;
import com.cyroza.ecmall.core.app.AppConstants;

/**
 * Resets a store card's password; the new one goes by SMS to the phone the store keeps.
 */
public class PasswordResetTask extends JsonTask<VerificationCodeBean> {

    public PasswordResetTask(Context context, boolean showProgress, String cardNumber, String mobile) {
        super(context, showProgress, false, AppConstants.URL_MEMBER_PASSWORD_RESET, VerificationCodeBean.class,
                "cardNumber", cardNumber, "mobile", mobile);
    }
}
