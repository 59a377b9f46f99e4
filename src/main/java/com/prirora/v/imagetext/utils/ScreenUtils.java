package com.prirora.v.imagetext.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * @return {width, height} of the screen in pixels
     */
    public static int[] getScreenSize(Context context) {
        return cn.com.prirora.mediaaction.utils.Utils.getScreenWidthAndHeight(context);
    }
}
