/*
 * Decides whether the app is in the foreground by scanning the running processes for one named
 * like the package and having foreground importance.
 */
package com.cyroza.ecmall.frame.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /** Whether this app's process is the one the user sees. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // A missing service or a null process list counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
