/*
 * A fullscreen toggle button whose image follows the player's fullscreen state: the shrink
 * drawable when fullscreen and the enter-fullscreen drawable otherwise. A click asks the shared
 * player presenter to flip the state. The presenter's onFullScreen callback then stores the new
 * state and updates the image. On each play-state change the state is instead re-read from the
 * screen orientation, unless a gone event has hidden the button. Drawables are looked up by name
 * at run time in the app package.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public final class GPVideoScreenChangeButton extends ImageButton implements BaseWidget,PlayerListeners.OnFullScreenListener, View.OnClickListener, PlayerListeners.OnPlayVideoListener,PlayerListeners.OnFullScreenImageGoneListener {

    /**
     * Last known fullscreen state; onClick requests its opposite.
     */
    private boolean mIsFullScreen;
    /**
     * Set by onFullScreenImageGone; while true, play-state changes keep the button gone.
     */
    private boolean mIsGone;
    private Context mContext;

    public GPVideoScreenChangeButton(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    public GPVideoScreenChangeButton(Context context, AttributeSet attributeSet) {
       super(context, attributeSet);
        requestFocus();
        this.mContext = context;
        init();
    }

    private void init(){
        final PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(mContext);
        if (controller != null){
            controller.addOnFullScreenListener(this);
            controller.addOnPlayVideoListener(this);
        }
        this.setOnClickListener(this);
    }

    /**
     * Landscape counts as fullscreen and portrait as not; any other orientation value leaves
     * mIsFullScreen unchanged. The now-visible button is then given the matching image through
     * toggle.
     */
    public void getFullScreen() {
        final Configuration cf = mContext.getResources().getConfiguration();
        int ori = cf.orientation;
        if (mIsGone) {
            this.setVisibility(View.GONE);
        }else {

            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                mIsFullScreen = true;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                mIsFullScreen = false;

            }
            this.setVisibility(View.VISIBLE);
            toggle();
        }
    }
    @Override
    public void reset() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onFullScreen(boolean isFullScreen, boolean ishand) {
        // The gone listener is added here rather than in init, so gone events reach this button
        // only after its first fullscreen callback.
        mIsFullScreen = isFullScreen;
        final PriroraPlayerPresenter controller = PriroraPlayerPresenter
                .getInstance(mContext); 
        controller.addFullScreenImageGoneListener(this);
        toggle();
    }

    /**
     * getIdentifier resolves the drawable by name in the app package.
     */
    public void toggle() {
        if (mIsFullScreen)
            this.setImageResource(mContext.getResources().getIdentifier("shrink", "drawable",
                    mContext.getPackageName()));
        else
            this.setImageResource(mContext.getResources().getIdentifier("fulling_screen_button",
                    "drawable", mContext.getPackageName()));
    }
    /**
     * Only requests the change; the image updates when the presenter calls back onFullScreen.
     */
    @Override
    public void onClick(View v) {
        final PriroraPlayerPresenter controller = PriroraPlayerPresenter
                .getInstance(getContext());

        if (controller != null)
            controller.setIsFullScreen(!mIsFullScreen);
    }

    @Override
    public void onShowLoading(boolean isLoading) {

    }

    @Override
    public void onVideoPrepared(boolean prepared) {

    }

    @Override
    public void onPlayStateChanged() {
        getFullScreen();
    }
    @Override
    public void onCompletionChangeImage() {
        
    }
    /**
     * Only true hides the button here. False just clears the flag, and the button becomes visible
     * again at the next play-state change.
     */
    @Override
    public void onFullScreenImageGone(boolean isGone) {
        mIsGone = isGone;
        if (isGone) {
            this.setVisibility(View.GONE);
        }
        
    }

}
