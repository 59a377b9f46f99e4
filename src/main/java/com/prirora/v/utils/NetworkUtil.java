package com.prirora.v.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.prirora.mediaaction.utils.Utils;

/**
 * The state of the active network connection.
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return Utils.isNetworkConnected(context);
    }

    /**
     * True when the connection is over mobile data, where videos ask before they play.
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
