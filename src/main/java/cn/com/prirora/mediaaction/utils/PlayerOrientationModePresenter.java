package cn.com.prirora.mediaaction.utils;

import android.content.Context;

/**
 * Full-screen state of the player and how the last switch came: by hand (a button or key) or by
 * the device's rotation. mInHandNum counts the switches since the last one by hand.
 */
public class PlayerOrientationModePresenter {
    private static final PlayerOrientationModePresenter INSTANCE = new PlayerOrientationModePresenter();
    public int mInHandNum;
    private boolean mIsManual;
    private boolean mIsFullScreen;
    private boolean mIsSensorEnabled;
    private Context mContext;

    public static PlayerOrientationModePresenter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void release() {
        mContext = null;
        mIsManual = false;
        mIsFullScreen = false;
        mInHandNum = 0;
    }

    public void setIsManual(boolean isManual) {
        mIsManual = isManual;
    }

    public boolean getIsFromHand() {
        return mIsManual;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
    }

    public boolean getIsFullScreen() {
        return mIsFullScreen;
    }

    public boolean getIsPortrait() {
        return !mIsFullScreen;
    }

    /**
     * With the sensor on, the screen follows the device's rotation.
     */
    public void enableSensor(boolean enable) {
        mIsSensorEnabled = enable;
        if (enable) {
            PlayerScreenOrientationPresenter.setSensor(mContext);
        }
    }

    public void unRegisterSensorPresenter() {
        mIsSensorEnabled = false;
    }

    /**
     * The orientation is locked while the sensor is off.
     */
    public boolean getIsScreenLock() {
        return !mIsSensorEnabled;
    }
}
