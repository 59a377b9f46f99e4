package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens screens named by string resources: the resource's value is the target activity's class
 * name, so the e-mall code needs no compile-time link to the app's screens.
 */
public class JumpUtils {

    /** Extra naming where a screen was opened from; HOME_ACTON marks a push notification. */
    public static final String PUSH_SIGN = "pushsign";
    public static final String HOME_ACTON = "pushSertvice";

    public static Intent jumpIntent(Context context, int classNameResId) {
        Intent intent = new Intent();
        intent.setClassName(context, context.getString(classNameResId));
        return intent;
    }
}
