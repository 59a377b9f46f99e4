package com.prirora.v.imagetext.utils;

import android.content.Context;

import com.prirora.v.utils.NetworkUtil;

/**
 * The network as the logs name it, the share result of the share logs, and dp to pixels.
 */
public class Utils {

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String networkString(Context context) {
        if (!NetworkUtil.isConnected(context)) {
            return "none";
        }
        return NetworkUtil.isMobile(context) ? "mobile" : "wifi";
    }

    /**
     * The share_result of a share log: the platform, the kind of content shared ("01" detail,
     * "02" publisher), the result (LogEvent.SHARE: "1" success, "0" fail, "2" cancel) and the
     * page shared from, joined by "_".
     */
    public static String geneShareResult(String platformName, String contentType, String result, String source) {
        return platformName + "_" + contentType + "_" + result + "_" + source;
    }

    /** dp to pixels of this screen, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }
}
