package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Weibo SDK (no registry serves it), with only the member that the share handler
 * calls: whether the Weibo app is installed, looked up in the package manager.
 */
public class WbSdk {
    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
