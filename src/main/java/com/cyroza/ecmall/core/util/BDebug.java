package com.cyroza.ecmall.core.util;

import android.util.Log;

/**
 * Debug logging of the e-mall code.
 */
public class BDebug {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
