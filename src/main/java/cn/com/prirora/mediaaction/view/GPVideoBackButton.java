/*
 * Back button for full screen; a tap asks the presenter to leave full screen. The two-argument
 * constructor hides it, registers for full-screen changes, and then sets its visibility from the
 * current orientation. Later full-screen callbacks switch it between visible and invisible.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public final class GPVideoBackButton extends ImageButton implements BaseWidget, PlayerListeners.OnFullScreenListener {

    private Context mContext;
    private boolean mIsFullScreen;

    /**
     * Only installs the click handler; mContext stays unset and no full-screen callback is
     * registered.
     */
    public GPVideoBackButton(Context context) {
        super(context);
        registerListeners();
    }

    public GPVideoBackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestFocus();
        mContext = context;
        setVisibility(GONE);
        PriroraPlayerPresenter.getInstance(context).addOnFullScreenListener(this);
        registerListeners();
        getFullScreen();
    }

    @Override
    public void reset() {
    }

    @Override
    public void hide() {

    }


    private void registerListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
                if (controller != null) {
                    controller.setIsFullScreen(false);
                }
            }
        });
    }

    /**
     * Needs mContext, which only the two-argument constructor sets. Landscape shows the button,
     * portrait hides it, and any other orientation leaves it unchanged.
     */
    public void getFullScreen() {
        Configuration cf = mContext.getResources().getConfiguration();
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
    public void onFullScreen(boolean fullScreen, boolean isPlayReplace) {
        if (fullScreen) {
            setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used at
            // construction and in portrait.
            setVisibility(INVISIBLE);
        }
    }

}
