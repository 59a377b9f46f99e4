/*
 * Shows or hides a progress bar row in response to callbacks from the shared player presenter, and
 * auto-hides it a few seconds after it is made visible. reset() subscribes it to the presenter's
 * progress and center-time events and hide() unsubscribes and collapses it, so callbacks arrive
 * only between those two calls. The posted hideRun task is the shared timer that both callbacks
 * cancel or restart.
 */
package cn.com.prirora.mediaaction.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideoControlProgressContainer extends LinearLayout implements PlayerListeners.OnProgressViewVisibleListener,BaseWidget ,PlayerListeners.OnShowIsCenterTimeListener{

    private boolean isLoading;

    public GPVideoControlProgressContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Registers this view with the presenter obtained from the context; if the presenter is null,
     * no callbacks are ever delivered.
     */
    @Override
    public void reset() {
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null) {
            controller.addOnProgressViewVisibleListener(this);
            controller.addOnShowCenterTimeListener(this);

        }
    }

    @Override
    public void hide() {
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null) {
            controller.removeOnProgressViewVisibleListener(this);
            controller.removeOnShowCenterTimeListener(this);

        }
        setVisibility(GONE);
    }

    @Override
    public void onProgressVisible(boolean isVisible) {
        // Cancelling first means a second visible call restarts the 5000 ms countdown instead of
        // leaving an older one to fire early; a hidden call also discards a pending countdown.
        removeCallbacks(hideRun);
        if (isVisible) {
            setVisibility(VISIBLE);
            // auto-hide after 5 seconds
            postDelayed(hideRun, 5000);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void isShowCenterTime(boolean isShow){
        if (isShow){
            // Cancels any countdown still pending from onProgressVisible so it cannot hide the
            // view afterwards.
            removeCallbacks(hideRun);
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }
    /**
     * The visibility check makes the task a no-op if something already collapsed the view before
     * the delay ran out.
     */
    private Runnable hideRun = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        }
    };
}
