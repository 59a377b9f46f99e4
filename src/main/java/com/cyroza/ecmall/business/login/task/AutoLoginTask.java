package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * Renews the saved session (its cookies go with the request). The listener hears "Y" when the
 * server still knows the user, else "N"; GlobalConfig.isLogin follows.
 */
public class AutoLoginTask extends JsonTask<BaseResponse> {

    public interface AutoLoginListener {
        void callBack(String isLogin);
    }

    private AutoLoginListener listener;

    public AutoLoginTask(Context context, boolean showProgress) {
        super(context, showProgress, false, AppConstants.URL_AUTO_LOGIN, BaseResponse.class);
    }

    public void setAutoLoginListener(AutoLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPost(boolean success, BaseResponse result, String errorMessage) {
        super.onPost(success, result, errorMessage);
        GlobalConfig.isLogin = success;
        if (listener != null) {
            listener.callBack(success ? "Y" : "N");
        }
    }
}
