/*
 * Container shown only outside full screen, driven by presenter callbacks. reset registers it for
 * full screen, prepared and error events; a full screen switch hides it and leaving full screen
 * shows it, while prepared shows it and an error hides it only when mIsFullScreen is false.
 */
package cn.com.prirora.mediaaction.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideoToggleContainer extends RelativeLayout implements BaseWidget, PlayerListeners.OnFullScreenListener, PlayerListeners.OnPreparedListener, PlayerListeners.OnErrorListener {

    private boolean mIsFullScreen;
    private PriroraPlayerPresenter presenter;
    /**
     * Set only by the two-argument constructor; with the other constructors reset passes null to
     * getInstance.
     */
    private Context mContext;

    public GPVideoToggleContainer(Context context) {
        super(context);
    }

    public GPVideoToggleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public GPVideoToggleContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void reset() {
        presenter = PriroraPlayerPresenter.getInstance(mContext);
        // reset must run before any of the callbacks below are delivered.
        presenter.addOnFullScreenListener(this);
        presenter.addOnPreparedListener(this);
        presenter.addOnErrorListener(this);
    }

    @Override
    public void hide() {

    }

    @Override
    public void onFullScreen(boolean isFullScreen, boolean isFromHand) {
        mIsFullScreen = isFullScreen;
        if (isFullScreen) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPrepared() {
        // A prepared video does not bring the container back while in full screen.
        if (!mIsFullScreen) setVisibility(VISIBLE);
    }

    @Override
    public boolean onError(String info, int what, int extra) {
        if (!mIsFullScreen)setVisibility(GONE);
        return false;
    }
}
