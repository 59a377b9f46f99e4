package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountAllBean;
import com.cyroza.ecmall.core.app.AppConstants;

/**
 * The agreements of a sign-in page ("register" for sign-up); updateUI gets them, or null when
 * they could not be had.
 */
public class RequestGomeAccountTask extends JsonTask<MyGomeQuickAccountAllBean> {

    public RequestGomeAccountTask(Context context, boolean showProgress, String type) {
        super(context, showProgress, false, AppConstants.URL_ACCOUNT_AGREEMENT, MyGomeQuickAccountAllBean.class, "type", type);
    }

    @Override
    public void onPost(boolean success, MyGomeQuickAccountAllBean result, String errorMessage) {
        super.onPost(success, result, errorMessage);
        updateUI(result);
    }

    public void updateUI(MyGomeQuickAccountAllBean result) {
    }
}
