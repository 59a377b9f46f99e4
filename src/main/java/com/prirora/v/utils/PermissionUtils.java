package com.prirora.v.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {
    //判断当前版本是否是6.0以上
    public static boolean isMarshmallow() {
        // Runtime permission checks begin at API 23.
        return Build.VERSION.SDK_INT >= 23;
    }
    public static boolean isGranted(Context context, String permission) {
        return !isMarshmallow() || isGranted_(context, permission);
    }

    private static boolean isGranted_(Context context, String permission) {
        int checkSelfPermission = ActivityCompat.checkSelfPermission(context, permission);
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests only on API 23+ and when the system says no rationale is needed; otherwise
     * it returns silently. The result arrives with requestCode.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (isMarshmallow() &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }

    }
}
