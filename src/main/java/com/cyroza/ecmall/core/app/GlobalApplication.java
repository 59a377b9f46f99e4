package com.cyroza.ecmall.core.app;

import android.app.Application;

import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.frame.http.task.GTask;

/**
 * The e-mall framework's application: opens the preference store, hands GTask the request
 * headers and cookie store of {@link GHeaderInfo}, and lets the host app name itself.
 */
public class GlobalApplication extends Application {

    /** True while the app's home screen is running. */
    public static boolean isLanch = false;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtils.getSharePreferfence(this);
        GTask.setHeaderInfo(new GHeaderInfo(this));
        initThirdAppBuild();
    }

    /** The host app fills ThirdAppConfig here. */
    public void initThirdAppBuild() {
    }

    public boolean isMainProcess() {
        return true;
    }
}
