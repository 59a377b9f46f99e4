/*
 * Overlay shown when playing over a mobile network, kept out of portrait-window mode. The two- and
 * three-argument constructors set the initial visibility from the orientation; reset registers
 * this view with the presenter singleton for its events. A mobile-network notice shows it only
 * once onWindowGone(false) has cleared mIsPotrait, while leaving full screen, a hide-4G request,
 * the portrait window going away or any error hide it.
 */
package cn.com.prirora.mediaaction.container;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

/**
 * 使用移动网络时显示
 *
 */
public class GPVideoIn4GBackContainer extends RelativeLayout
        implements PlayerListeners.OnErrorListener,
        PlayerListeners.OnIn4GWlanListener, PlayerListeners.OnFullScreenListener, BaseWidget, PlayerListeners.OnHide4GWindowLisener, PlayerListeners.OnPortraitWindowGoneListener {
    private boolean mIsFullScreen;
    /**
     * Starts true, so isIn4GListener is ignored until onWindowGone(false) arrives.
     */
    private boolean mIsPotrait = true;
    /**
     * This constructor skips init, so visibility and mIsFullScreen keep their defaults.
     */
    public GPVideoIn4GBackContainer(Context context) {
        super(context);
    }

    public GPVideoIn4GBackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GPVideoIn4GBackContainer(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        getFullScreen(context);
    }

    /**
     * Orientations other than landscape or portrait leave both the flag and visibility unchanged.
     */
    public void getFullScreen(Context context) {
        Configuration cf = context.getResources().getConfiguration();
        int ori = cf.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mIsFullScreen = true;
            setVisibility(VISIBLE);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mIsFullScreen = false;
            setVisibility(GONE);
        }
    }

    @Override
    public void isIn4GListener(String message) {
        if (!mIsPotrait)
            setVisibility(VISIBLE);
    }

    @Override
    public void onFullScreen(boolean isFullScreen, boolean isFromHand) {
        mIsFullScreen = isFullScreen;
        if (!isFullScreen)
            setVisibility(GONE);
    }

    @Override
    public void reset() {
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null) {
            controller.addOnHide4GWindowLisener(this);
            controller.addOnFullScreenListener(this);
            controller.addOnIn4GListener(this);
            controller.addOnErrorListener(this);
            //隐藏竖屏self
            controller.addOnPortrait4GWindowGoneListener(this);
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void isHide4GWindow(boolean show) {

        // Only true hides the overlay; false leaves it as it is.
        if (show)
            setVisibility(GONE);
    }

    @Override
    public void onWindowGone(boolean isWindwoGone) {

        // False does not show the overlay; it only lets the next mobile-network notice do so.
        mIsPotrait = isWindwoGone;
        if (isWindwoGone) {
            setVisibility(GONE);
        }


    }

    @Override
    public boolean onError(String info, int what, int extra) {

        setVisibility(GONE);

        return false;
    }
}
