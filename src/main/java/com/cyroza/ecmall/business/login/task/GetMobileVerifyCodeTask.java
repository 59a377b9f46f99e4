package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * Sends an SMS code to mobile; type tells what the code is for (0 bind, 1 payment password,
 * 8 old mobile, 9 new mobile).
 */
public class GetMobileVerifyCodeTask extends JsonTask<BaseResponse> {

    public GetMobileVerifyCodeTask(Context context, String mobile, String type) {
        super(context, true, true, AppConstants.URL_SEND_MOBILE_CODE, BaseResponse.class, "mobile", mobile, "type", type);
    }
}
