/*
 * Keeps one shared presenter that stores the application context and reports device and network
 * facts. initPlayer and setContext save the context, and only the first call has any effect.
 * getAPPName, getDeviceId and the two network checks read that saved context, so they return "" or
 * false until it is set. The Build-based getters never touch the context. toDeviceJsonString puts
 * OS version, brand and ROM name into one JSON string.
 */
package cn.com.prirora.player.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.com.prirora.log.core.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：播放器presenter
 */

public class PlayerPresenter {
    private static final String TAG = "PlayerPresenter";
    /**
     * Set once by setContext and never cleared; later contexts are ignored.
     */
    private Context mContext = null;

    /**
     * 获取模块的单例实例.
     *
     * @return 单例实例
     */
    public static PlayerPresenter getInstance() {
        // The holder class is loaded, and its instance built, on the first call, and class
        // initialization runs only once, so every caller gets the same object.
        return VDApplicationINSTANCE.instance;
    }

    /**
     * 播放器初始化
     *
     * @param context
     */
    public void initPlayer(Context context) {
        setContext(context);
    }

    /**
     * 播放器初始化
     *
     * @param context
     * @param inital
     */
    public void initPlayer(Context context, Map<String, Object> inital) {
        setContext(context);
    }

    /**
     * 设置主程序上下文对象
     *
     * @param context 上下文对象
     */
    public void setContext(Context context) {
        Logger.d(TAG, "setContext:" + context);
        // Only the first context is kept. Storing getApplicationContext() means a passed Activity
        // or Service is not kept referenced. A null context throws here while nothing is stored
        // yet.
        if (mContext == null) {
            this.mContext = context.getApplicationContext();
        }
    }

    /**
     * 获取主程序上下文
     *
     * @return 模块运行的上下文对象
     */
    public Context getContext() {
        Logger.d(TAG, "getContext");
        return mContext;
    }

    /**
     * 获取APP包名
     *
     * @return APP包名
     */
    public String getAPPName() {
        // Without a stored context the package name is unknown, so an empty string is returned.
        if (mContext == null) return "";
        return mContext.getPackageName();
    }

    /**
     * 获取设备ID，SERIAL
     *
     * @return 设备ID
     */
    public String getDeviceId() {
        String serial = "";
        // The serial is reported only after a context has been set, and a null SERIAL becomes "".
        if (mContext != null) {
            serial = Build.SERIAL;
            if (serial == null) serial = "";
        }
        return serial;
    }

    /**
     * 获取ROM名称
     *
     * @return ROM名称
     */
    public String getRomName() {
        return Build.DISPLAY;
    }

    /**
     * 获取AndroidOS版本号
     *
     * @return AndroidOS版本号
     */
    public int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备品牌
     *
     * @return 设备品牌
     */
    public String getAndroidBrand() {
        return Build.BRAND;
    }

    /**
     * jsonString
     *
     * @return jsonString
     */
    public String toDeviceJsonString() {
        JSONObject json = new JSONObject();
        try {
            // Each value is concatenated with "" so it is stored as a string; SDK 28 is written as
            // "28", not 28. If a put throws, the keys added so far stay and that partial object is
            // returned.
            json.putOpt("os_version",
                    "" + getOsVersion());
            json.put("device_brand",
                    "" + getAndroidBrand());
            json.put("rom_name",
                    "" + getRomName());

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e, "jsonString format error");
        }
        return json.toString();
    }

    /**
     * The network is connected
     */
    public boolean isNetworkConnected() {

        try {
            // With no stored context mContext is null, and the NullPointerException caught below
            // turns that into false.
            ConnectivityManager conn = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != conn) {
                NetworkInfo ni = conn.getActiveNetworkInfo();
                // True only when an active network exists and reports itself connected.
                if (ni != null && ni.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (NullPointerException e) {

            Logger.e(e, "new  conntect is null");

            return false;
        }

    }

    /**
     * The mobile network is connected
     */
    public boolean isMobileNetwork() {

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                NetworkInfo wifiNetworkInfo = null;
                NetworkInfo.State wifiType = null;
                NetworkInfo mobileNetworkInfo = null;
                NetworkInfo.State mobiletype = null;

                // Each lookup has its own try, so a failed Wi-Fi lookup still lets the mobile
                // lookup run; a failed lookup leaves its state null.
                try {
                    wifiNetworkInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wifiNetworkInfo != null) {
                    wifiType = wifiNetworkInfo.getState();
                }

                try {
                    mobileNetworkInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mobileNetworkInfo != null) {
                    mobiletype = mobileNetworkInfo.getState();
                }

                // Both states must be known, Wi-Fi not CONNECTED and mobile CONNECTED. For
                // example, Wi-Fi DISCONNECTED with mobile CONNECTED gives true, both CONNECTED
                // gives false, and a device with no Wi-Fi info gives false.
                if (wifiType != null && mobiletype != null
                        && NetworkInfo.State.CONNECTED != wifiType
                        && NetworkInfo.State.CONNECTED == mobiletype) {
                    return true;
                }
            }

        } catch (NullPointerException e) {

        }

        return false;
    }

    private static class VDApplicationINSTANCE {
        static PlayerPresenter instance = new PlayerPresenter();
    }

}
