package com.tencent.open.utils;

import android.content.Context;

/**
 * Stand-in for the QQ SDK's holder of the application context (no registry serves the QQ SDK);
 * HistoryActivity reads strings through it. It answers the running application.
 */
public class Global {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
