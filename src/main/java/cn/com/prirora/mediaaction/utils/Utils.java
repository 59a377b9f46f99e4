/*
 * Static helpers for the player widgets. They convert dip to pixels and read the screen size from
 * the context's display metrics, ask ConnectivityManager whether a network is connected, and look
 * up system bar heights. The status bar height is delegated to PlayerScreenOrientationPresenter.
 */
package cn.com.prirora.mediaaction.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/**
 * Screen and network helpers of the player widgets.
 */
public class Utils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel; for example, 10 dip at density 2.75 gives 27.5 +
        // 0.5, which truncates to 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int[] getScreenWidthAndHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel width at index 0 and pixel height at index 1, both for the current orientation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The height of the system navigation bar, 0 when the device has none.
     */
    public static int getNavigationBarHeight(Context context) {
        // Reads the framework's own config_showNavigationBar flag by name; where that resource is
        // absent, a device without a permanent menu key is taken to have a bar.
        int showId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasBar = showId > 0 ? context.getResources().getBoolean(showId)
                : !ViewConfiguration.get(context).hasPermanentMenuKey();
        if (!hasBar) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // A missing navigation_bar_height resource yields 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return PlayerScreenOrientationPresenter.getStatusBarHeight(context);
    }
}
