package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.core.app.AppConstants;

/**
 * Asks for a new captcha; the answer says where its picture is.
 */
public class GetProFileCheckodeTask extends JsonTask<ProFileCheckodeResponse> {

    public GetProFileCheckodeTask(Context context, boolean showProgress) {
        super(context, showProgress, false, AppConstants.URL_CAPTCHA, ProFileCheckodeResponse.class);
    }
}
