package cn.com.prirora.danmu.danmaku.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class AndroidUtils {

    /**
     * The display's width and height in pixels, in its current orientation.
     */
    public static int[] getScreenWidthAndHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
