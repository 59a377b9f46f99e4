/*
 * Runs as a background IntentService that asks the server for app init data whenever the device
 * reports a network connection. It sends a public parameter map, extended with app version, SDK
 * version, OS API level, channel and an empty mobile field, to the init endpoint through the
 * ApiService built in onCreate. The queued BackoffCallback stores the outcome through AppUtils. On
 * success it stores the server time from the response, the local time of receipt and the parsed
 * AppInit. On a bad code, a null parse or any exception it stores the local time in both time
 * slots and an AppInit with null data. On onRetryFailure it stores a null AppInit.
 */
package com.prirora.v.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.prirora.v.Global;
import com.prirora.v.flux.callback.BackoffCallback;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.remote.Api;
import com.prirora.v.remote.ApiService;
import com.prirora.v.utils.AppUtils;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AppInitService extends IntentService {

    private static final String TAG = "TimeService";
    private ApiService serviceTimeService;

    public AppInitService(String name) {
        super(name);
    }

    public AppInitService() {
        this(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here because the framework calls onCreate before any onHandleIntent, so the
        // Retrofit service exists for every queued intent.
        serviceTimeService = Global.getDefault().getRetrofit().create(ApiService.class);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (!Utils.isNetworkConnected(getApplicationContext())) {
            // 后台服务此处不提示网络错误
            return;
        }

        Log.d(TAG, "start service");

        Map<String, String> params = AppUtils.getPublicParam();
        params.put("app_version", AppUtils.getVersionName());
        params.put("sdk_version", "1.0.14");
        params.put("system_version", "" + Build.VERSION.SDK_INT);
        params.put("channel", "" + AppUtils.getFlavorName());
        params.put("mobile", "");

        Call<ResponseBody> rep = serviceTimeService.getAppInit(params);
        // onHandleIntent returns right after enqueue; results reach the rest of the app only
        // through the AppUtils setters in this callback.
        rep.enqueue(new BackoffCallback() {
            @Override
            public void onRetryFailure(Call<ResponseBody> call, Throwable t) {
                AppInit appInit = new AppInit();
                appInit.setData(null);
                AppUtils.setAppInit(null);
            }

            @Override
            public void onSuccess(String responseStr, ResponseBody body) {
                AppInit appInit;
                try {
                    appInit = new Gson().fromJson(responseStr, AppInit.class);
                    if (appInit == null || appInit.getCode() != Api.SUCCESS) {
                        Log.w(TAG, "request ServerTime fail");
                        appInit = new AppInit();
                        appInit.setData(null);
                        AppUtils.setServerTime("" + System.currentTimeMillis());
                        AppUtils.setCurrentTime("" + System.currentTimeMillis());
                        AppUtils.setAppInit(appInit);
                        return;
                    }
                    // A response with a success code but no data object throws here and lands in
                    // the catch block, which falls back to local time.
                    AppUtils.setServerTime("" + appInit.getData().getServer_time());
                    AppUtils.setCurrentTime("" + System.currentTimeMillis());
                    AppUtils.setAppInit(appInit);
                } catch (Exception e) {
                    appInit = new AppInit();
                    appInit.setData(null);
                    AppUtils.setServerTime("" + System.currentTimeMillis());
                    AppUtils.setCurrentTime("" + System.currentTimeMillis());
                    AppUtils.setAppInit(appInit);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.w(TAG, "Time service shutdown.");
    }

}
