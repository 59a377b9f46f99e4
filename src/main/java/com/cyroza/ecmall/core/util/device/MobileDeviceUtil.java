/*
 * A lazily made singleton that holds the application context and reads device facts on demand.
 * Each getter queries the system on every call instead of caching. Several of them wrap the system
 * call in try/catch and return an empty string on any failure, including a refused permission.
 * getClientId reads or creates the install UUID through InstallNumDao, so the same id comes back
 * for the life of the install.
 */
package com.cyroza.ecmall.core.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cyroza.ecmall.core.util.crush.InstallNumDao;

/**
 * Device facts sent with the e-mall requests. Values the system refuses (identifiers behind a
 * permission) come back empty.
 */
public class MobileDeviceUtil {

    private static MobileDeviceUtil instance;
    private final Context context;

    private MobileDeviceUtil(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not keep
        // an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each make an instance; the
     * context passed on later calls is ignored.
     */
    public static synchronized MobileDeviceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MobileDeviceUtil(context);
        }
        return instance;
    }

    public String getMacAddress() {
        try {
            // A missing service or missing connection info throws inside the try, and so does a
            // permission refusal; each case yields an empty string.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public String getMobileImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs a phone-state permission; without it the SecurityException is
            // caught and an empty string is returned.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei() {
        return getMobileImei();
    }

    /** The "CHANNEL" meta-data of the manifest, empty when not given. */
    public String getChannalName() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all; a non-string value, such
            // as a number, becomes text through toString.
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi", "mobile" or the active network's type name; empty without a network. */
    public String getNetType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as no network.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other type, such as ethernet, falls back to the system's type name.
        return info.getTypeName();
    }

    public String getMobileModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The install's id, which also identifies this client to the push server. */
    public String getClientId() {
        // Makes a new InstallNumDao on each call; the id stays the same because it is kept in
        // preferences, not in the DAO.
        return new InstallNumDao(context).getUUID();
    }

    public String getVersonCode() {
        try {
            // The manifest's integer versionCode, returned as text; the result is an empty string
            // if the package lookup fails.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public int getScreenWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Read from the current display metrics, so the width follows the screen's orientation at
        // the time of the call.
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
