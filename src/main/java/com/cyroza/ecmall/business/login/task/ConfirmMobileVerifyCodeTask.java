package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * Checks the SMS code sent to mobile; a right code for type 0 binds the mobile to the user.
 */
public class ConfirmMobileVerifyCodeTask extends JsonTask<BaseResponse> {

    public ConfirmMobileVerifyCodeTask(Context context, String mobile, String type, String code) {
        super(context, true, false, AppConstants.URL_CHECK_MOBILE_CODE, BaseResponse.class, "mobile", mobile, "type", type, "code", code);
    }
}
