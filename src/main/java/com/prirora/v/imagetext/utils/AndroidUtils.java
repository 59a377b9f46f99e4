package com.prirora.v.imagetext.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the app and the device, and the time texts of the lists.
 */
public class AndroidUtils {
    /**
     * The channel of a build that names none in its manifest meta-data "CHANNEL".
     */
    private static final String DEFAULT_CHANNEL = "90010000";

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getApplicationFlavor(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * @return {width, height} in pixels
     */
    public static int[] getScreenWidthAndHeight(Context context) {
        return cn.com.prirora.mediaaction.utils.Utils.getScreenWidthAndHeight(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * A stable id of this device model and build, made from the build properties (no permission).
     */
    public static String getDeviceId() {
        String build = Build.BRAND + Build.MANUFACTURER + Build.MODEL + Build.DEVICE + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    /**
     * A play length as "mm:ss", or "h:mm:ss" from an hour on; null for no length.
     */
    public static String generatePlayTime(long ms) {
        if (ms <= 0) {
            return null;
        }
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A start time as "MM-dd HH:mm".
     */
    public static String formatDateAndTime(long ms) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /**
     * How long ago an update was: 刚刚, n分钟前, n小时前, n天前, then the date. Times in seconds
     * (as the server sends them) and in milliseconds are both taken.
     */
    public static String formateTime(long time) {
        long ms = time < 100000000000L ? time * 1000 : time;
        long minutes = (System.currentTimeMillis() - ms) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
    }

    /**
     * True when the time (seconds or milliseconds, as text) falls on today.
     */
    public static boolean generateToday(String time) {
        if (!isNumeric(time)) {
            return false;
        }
        long value = Long.parseLong(time);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(value < 100000000000L ? value * 1000 : value);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
