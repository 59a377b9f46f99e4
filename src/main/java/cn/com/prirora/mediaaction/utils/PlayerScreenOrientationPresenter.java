/*
 * Static helpers that request an orientation on an Activity, read the current orientation, switch
 * the window in and out of fullscreen, and measure the status bar. Every Context argument is cast
 * to Activity, and a null context skips the request. One static flag records whether the latest
 * request allows sensor rotation: setNoSensor and setOnlyLandscape clear it, while setSensor,
 * setLandscape and setPortrait set it. setLandscape and setPortrait also check
 * PlayerOrientationModePresenter's screen lock to choose between sensor and fixed orientations.
 */
package cn.com.prirora.mediaaction.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class PlayerScreenOrientationPresenter {
    /**
     * Process-wide; getIsNeedSensor lets other code see the last choice made here.
     */
    private static boolean mIsNeedSensor = true;
    public static boolean getIsNeedSensor(){
        return mIsNeedSensor;
    }

    /**
     * The flag is cleared even when context is null.
     */
    public static void setNoSensor(Context context){
        mIsNeedSensor = false;

        // lock to whichever orientation the current display size matches
        if(context != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels, screenHeight = displayMetrics.heightPixels;

            // For 1920x1080 this locks landscape; a square or taller display locks portrait.
            if(screenWidth > screenHeight){
                // landscape
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public static void setSensor(Context context){
        mIsNeedSensor = true;
        // UNSPECIFIED hands the choice back to the system.
        if(context != null) ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void setOnlyLandscape(Context context){
        mIsNeedSensor = false;
        // Sensor landscape still rotates between the two landscape directions. On older API levels
        // nothing is requested, but the flag is still cleared.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && context != null) ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void setLandscape(Context context){
        mIsNeedSensor = true;
        if (context != null) {
            // Uses fixed landscape when the screen lock is on or the API is too old for sensor
            // landscape.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !PlayerOrientationModePresenter.getInstance().getIsScreenLock())
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static void setPortrait(Context context){
        mIsNeedSensor = true;
        if(context != null) {
            // Same rule as setLandscape, applied to portrait.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !PlayerOrientationModePresenter.getInstance().getIsScreenLock())
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static int getOrientationConfig(Context context){
        // Returns -1 for a null context, otherwise the requested orientation constant.
        int config = -1;
        if(context != null){
            config = ((Activity) context).getRequestedOrientation();
        }

        return config;
    }

    public static boolean getIsLandscape(Context context){
        boolean isLandscape = false;

        if(context != null){
            // Reads the orientation the configuration currently has, which can differ from the
            // requested one.
            int phoneConfig = ((Activity)context).getResources().getConfiguration().orientation;
            isLandscape = (phoneConfig == Configuration.ORIENTATION_LANDSCAPE);
        }

        return isLandscape;
    }

    public static boolean getIsPortrait(Context context){
        boolean isPortrait = false;

        if(context != null){
            int phoneConfig = ((Activity)context).getResources().getConfiguration().orientation;
            isPortrait = (phoneConfig == Configuration.ORIENTATION_PORTRAIT);
        }

        return isPortrait;
    }

    /**
     * Acts on the Activity held by PriroraPlayerPresenter, not on ctt itself. When isVisible is
     * true the window becomes fullscreen with system UI hidden; when false, fullscreen is cleared.
     */
    public static void setStatusBarVisible(Context ctt, boolean isVisible){
        PriroraPlayerPresenter mPlayerPresenter = PriroraPlayerPresenter.getInstance(ctt);
        if(mPlayerPresenter != null) {
            Activity context = (Activity)mPlayerPresenter.getContext();
            if (context != null) {
                Window mWindow = context.getWindow();
                int flag = 0;
                int navBar = 0;

                if (isVisible) {
                    mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Flags build up by API level: navigation hiding from ICS, layout-stable
                    // fullscreen from Jelly Bean, immersive from KitKat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        navBar = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        navBar |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                        flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        flag |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                    }
                } else {
                    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                // In the not-visible branch flag is still 0, so this clears any system UI flags
                // set earlier.
                mWindow.getDecorView().setSystemUiVisibility(flag);
            }
        }
    }

    public static int getStatusBarHeight(Context context){
        int result = 0;

        try {
            // Reads the internal dimen class by reflection to get the status bar height resource
            // id.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field f = c.getField("status_bar_height");
            int x = Integer.parseInt(f.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception ex){
            // Fallback of 25dp converted to pixels and rounded; at 480 dpi this is 480/160*25 = 75
            // px.
            result = (int)(0.5 + context.getResources().getDisplayMetrics().densityDpi/160.0f * 25);
        }

        return result;
    }
}
