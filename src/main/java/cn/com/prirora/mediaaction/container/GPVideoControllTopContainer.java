/*
 * Top control bar for the video player that shows and hides itself in response to screen taps and
 * presenter events, and can set the activity window's system UI and translucency flags. Taps only
 * toggle the bar after showTopPreControllerBar has set isPreShow. Showing posts hideRun on this
 * view's message queue so the bar disappears after PriroraPlayerPresenter.DEFAULT_DELAY, and the
 * delayed show and hide paths first remove any pending hideRun so at most one timer is queued.
 * Listeners are registered with the presenter singleton in init and reset, and hide unregisters
 * two of them; mIsFullScreen comes from the configuration orientation and from onFullScreen
 * callbacks, and gates showControllerBar.
 */
package cn.com.prirora.mediaaction.container;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;

import cn.com.prirora.mediaaction.utils.Utils;
import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

/**
 * 上部容器
 */
public class GPVideoControllTopContainer extends GPVideoControlContainer
        implements BaseWidget, PlayerListeners.OnScreenTouchListener,
        PlayerListeners.OnShowHideControllerListener, PlayerListeners.OnShowHideBottomControllerListener,
        PlayerListeners.OnFullScreenListener, PlayerListeners.OnPlayVideoListener,
        PlayerListeners.OnErrorListener, PlayerListeners.OnShowHideTopContainerListener {
    /**
     * Assigned only in reset; hideRun and showControllerBarWithDelay dereference it, so reset must
     * have run before a tap or a queued hideRun reaches them.
     */
    private PriroraPlayerPresenter controller;
    /**
     * True means landscape or full screen; showControllerBar does nothing while it is false.
     */
    private boolean mIsFullScreen = false;
    private AlphaAnimation alphaAnimation;
    private View mDecorView;
    private Handler sHandler;
    private Context mContext;
    private ScaleAnimation scaleAnimation;
    /**
     * Set by showTopPreControllerBar and cleared by hideTopPreControllerBar; while false, taps and
     * onFullScreen leave the bar's visibility alone.
     */
    private boolean isPreShow;

    /**
     * On API 19 and above this hides both the navigation and status bars with immersive mode, so
     * they stay hidden until the user swipes; older versions only hide the navigation bar.
     */
    Runnable mHideRunnable = new Runnable() {

        @Override
        public void run() {
            int flags;
            if (Build.VERSION.SDK_INT >= 19) {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
            } else {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            mDecorView.setSystemUiVisibility(flags);
        }
    };
    /**
     * 隐藏容器及状态栏,并通知popuwindow关闭
     */
    private Runnable hideRun = new Runnable() {

        @Override
        public void run() {
            // The visibility check keeps a timer that fires after the bar is already gone from
            // notifying the popup window a second time.
            if (GPVideoControllTopContainer.this.getVisibility() == VISIBLE) {
                GPVideoControllTopContainer.this.setVisibility(GONE);
                hideStatusbar();
                // Passes true here, while showControllerBarWithDelay passes false, so the popup
                // follows the bar's state.
                controller.notifyDissmissPopuwindow(true);
                if (GPVideoControllTopContainer.this.getVisibility() == VISIBLE) {
                }
            }
        }
    };

    /**
     * This constructor neither hides the view nor reads the orientation, so mIsFullScreen starts
     * false whatever the screen is.
     */
    public GPVideoControllTopContainer(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public GPVideoControllTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout-inflated bar starts hidden and takes its full screen state from the current
        // orientation.
        setVisibility(GONE);

        mContext = context;
        init(context);
        getScreenOriention();
    }

    private void init(Context ctt) {
        PriroraPlayerPresenter.getInstance(ctt).addOnFullScreenListener(this);
        // The context is cast to Activity, so constructing this view with any other context throws
        // ClassCastException.
        mDecorView = ((Activity) mContext).getWindow().getDecorView();
    }


    @Override
    public void onSingleTouch(MotionEvent ev) {
        // Refreshes mIsFullScreen from the orientation on every tap.
        setTopContainerLayoutParams();
        // Example: with isPreShow true and the bar visible, hideRun is posted with delay 0 and
        // runs on the next message loop pass; with the bar hidden it is shown and auto-hides after
        // DEFAULT_DELAY.
        if (isPreShow) {
            if (getVisibility() == VISIBLE) {
                hideControllerBarWithDelay(0L);
            } else {
                showControllerBarWithDelay(true);
                showStatusbar();
            }
        }
    }

    /**
     * Applies the immersive flags now and again on every system UI visibility change, so bars the
     * user reveals are hidden again; the new Handler needs a thread with a Looper.
     */
    private void quitShowNavigationbar() {
        sHandler = new Handler();
        sHandler.post(mHideRunnable);
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                sHandler.post(mHideRunnable);
            }
        });

    }

    /**
     * 控制条顶部控制栏显示
     */
    @Override
    public void doNotHideControllerBar() {
        // Cancelling the pending auto-hide keeps the bar up until the next hide request.
        removeCallbacks(hideRun);
    }

    /**
     * 根据时间隐藏,并通知PopuWindow隐藏
     *
     * @param delay
     */
    @Override
    public void hideControllerBar(long delay) {
        // The delay is in milliseconds; 0 hides on the next message loop pass.
        hideControllerBarWithDelay(delay);
    }


    @Override
    public void onPostHide() {

    }

    @Override
    public void onPostShow() {

    }

    @Override
    public void onPreHide() {
    }

    /**
     * 根据是否为全屏显示顶部控制条,否则不显示
     *
     * @param delayHide
     */
    @Override
    public void showControllerBar(boolean delayHide) {
        if (mIsFullScreen) {
            showControllerBarWithDelay(delayHide);
        }
    }

    @Override
    public void onPreShow() {
    }

    @Override
    public void reset() {
        super.reset();
        // Drops any auto-hide left from before, then re-registers every listener with the
        // presenter singleton.
        removeCallbacks(hideRun);
        controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null) {
            //隐藏顶部控制条监听者
            controller.addOnShowHideControllerListener(this);
            controller.addOnPlayVideoListener(this);
            //隐藏底部控制条
            controller.addOnShowHideBottomControllerListener(this);
            controller.addOnErrorListener(this);
            controller.addOnShowHideTopControllerListener(this);
        }
    }

    @Override
    public void hide() {
        super.hide();
        setVisibility(GONE);
        // Only the show/hide controller and bottom listeners are removed, so full screen, play,
        // error and top-bar callbacks keep arriving after hide.
        PriroraPlayerPresenter controller = PriroraPlayerPresenter
                .getInstance(getContext());
        if (controller != null) {
            controller.removeOnShowHideControllerListener(this);
            controller.removeOnShowHideBottomControllerListener(this);
        }
        removeCallbacks(hideRun);
    }

    @Override
    public void hideBottomControllerBar() {
        // Bottom-bar events hide or show this top bar as well.
        if (getVisibility() == VISIBLE)
            setVisibility(GONE);
    }

    @Override
    public void showBottomControllerBar() {
        if (getVisibility() != VISIBLE)
            setVisibility(VISIBLE);
    }

    /**
     * 显示顶部控制条并通知popu,根据delayHide决定是否延迟隐藏
     *
     * @param delayHide
     */
    private void showControllerBarWithDelay(boolean delayHide) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Visibility changes first, then the pending timer is replaced; with delayHide false the
        // bar stays up until hidden explicitly.
        controller.notifyDissmissPopuwindow(false);
        removeCallbacks(hideRun);
        if (delayHide)
            postDelayed(hideRun, PriroraPlayerPresenter.DEFAULT_DELAY);
    }


    private void hideControllerBarWithDelay(long delay) {
        // Removing first means a new request resets the countdown instead of adding a second hide.
        removeCallbacks(hideRun);
        postDelayed(hideRun, delay);
    }


    private void setHideAnimation() {
        // Fades the view from fully opaque to transparent over 2000 ms.
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2000);
        setAnimation(alphaAnimation);
        alphaAnimation.startNow();
    }

    private void getScreenOriention() {
        Configuration cf = mContext.getResources().getConfiguration();
        int ori = cf.orientation;
        // Orientations other than landscape or portrait leave mIsFullScreen unchanged.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mIsFullScreen = true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mIsFullScreen = false;
        }
    }


    /**
     * 根据dim设置或清除状态栏和导航栏的半透明标志(API 19及以上)
     *
     * @param dim
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void dimStatusBarTransulent(boolean dim) {
        // Below API 19 the window flags are neither added nor cleared.
        if (dim) {
            if (Build.VERSION.SDK_INT >= 19) {
                ((Activity) mContext).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ((Activity) mContext).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                ((Activity) mContext).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ((Activity) mContext).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * 隐藏状态栏？实现为空
     */
    private void hideStatusbar() {
    }

    /**
     * 显示状态栏？实现为空
     */
    private void showStatusbar() {
    }

    /**
     * 窗口焦点改变调用 判断是否为全屏如果是则隐藏状态栏
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mIsFullScreen) {
            hideStatusbar();
        }
    }

    /**
     * 全屏监听
     * 判断全屏事件
     * 隐藏状态栏,
     */
    @Override
    public void onFullScreen(boolean isFullScreen, boolean isFromHand) {
        // The new state is always recorded; when isPreShow is set, both branches hide the bar, so
        // a mode switch starts with the bar gone.
        mIsFullScreen = isFullScreen;
        if (isPreShow) {
            if (isFullScreen) {
                hideStatusbar();
                setVisibility(GONE);
            } else {
                setVisibility(GONE);
                if (sHandler != null) {
                    sHandler.removeCallbacks(null);
                }
                showStatusbar();
            }
        }
    }

    private void setTopContainerLayoutParams() {
        // Its lasting effect is refreshing mIsFullScreen from the current orientation before a tap
        // is handled.
        getScreenOriention();
        int[] screens = Utils.getScreenWidthAndHeight(mContext);
        int navigationBarHeight = Utils.getNavigationBarHeight(mContext);
        int top = Utils.dip2px(mContext, 50);
        if (!mIsFullScreen) {
            int width = screens[0] - navigationBarHeight;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        }
    }

    /**
     * 是否显示缓冲进度监听?这里暂时未用上
     */
    @Override
    public void onShowLoading(boolean show) {
    }


    @Override
    public void onVideoPrepared(boolean prepare) {
    }

    @Override
    public void onPlayStateChanged() {
        // Only in full screen does a play state change re-read the orientation.
        if (mIsFullScreen) {
            setTopContainerLayoutParams();
        }
    }

    /**
     * 视频播放播放改变按钮?这里未实现
     */
    @Override
    public void onCompletionChangeImage() {
    }

    /**
     * 错误监听
     *
     * @param info
     * @param what
     * @param extra
     * @return
     */
    @Override
    public boolean onError(String info, int what, int extra) {
        // Any reported error hides the bar at once.
        setVisibility(GONE);
        return false;
    }

    @Override
    public void hideTopControllerBar() {
        setVisibility(GONE);
    }

    @Override
    public void showTopControllerBar() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideTopPreControllerBar() {
        // Hides the bar immediately, and taps no longer bring it back until
        // showTopPreControllerBar runs.
        isPreShow = false;
        setVisibility(GONE);
    }

    @Override
    public void showTopPreControllerBar() {
        // Only enables tap toggling; the bar stays hidden until a tap or a show call.
        isPreShow = true;
    }
}
