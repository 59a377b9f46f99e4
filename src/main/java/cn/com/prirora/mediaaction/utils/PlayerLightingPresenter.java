package cn.com.prirora.mediaaction.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The brightness of the player's window, 0..1.
 */
public class PlayerLightingPresenter {
    private static final PlayerLightingPresenter INSTANCE = new PlayerLightingPresenter();

    public static PlayerLightingPresenter getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the window brightness to curr (kept within 0.01..1) when needSeek is true.
     */
    public void dragLightingTo(Context context, float curr, boolean needSeek) {
        if (needSeek && context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.screenBrightness = Math.max(0.01f, Math.min(1f, curr));
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * The window's own brightness, or the system brightness when the window follows it.
     */
    public float getCurrLightingSetting(Context context) {
        if (context instanceof Activity) {
            float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (brightness >= 0) {
                return brightness;
            }
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    /**
     * With isAuto the window follows the system brightness again.
     */
    public void setAutoLighting(Context context, boolean isAuto) {
        if (isAuto && context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
