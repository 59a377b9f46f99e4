/*
 * A shrink button that is visible only in fullscreen and, when clicked, asks the player presenter
 * to leave fullscreen. getFullScreen derives its visibility from the screen orientation on every
 * play-state change and every fullscreen callback. Landscape shows it with the shrink drawable,
 * and portrait hides it. A gone event hides it and keeps it hidden on later refreshes until a
 * false event clears the flag. Unlike the fullscreen toggle, it registers for gone events in init.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import cn.com.prirora.mediaaction.utils.PlayerOrientationModePresenter;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public final class GPVideoShrinkScreenButton extends ImageButton implements BaseWidget,
        PlayerListeners.OnFullScreenListener, View.OnClickListener, PlayerListeners.OnPlayVideoListener,PlayerListeners.OnFullScreenImageGoneListener{

    /**
     * Fullscreen state taken from the screen orientation, not from the presenter's callback
     * argument.
     */
    private boolean mIsFullScreen;
    /**
     * Set by onFullScreenImageGone; while true, getFullScreen only hides the button and leaves
     * mIsFullScreen as it was.
     */
    private boolean mIsGone;
    private Context mContext;
    public GPVideoShrinkScreenButton(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    public GPVideoShrinkScreenButton(Context context, AttributeSet attributeSet) {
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
            controller.addFullScreenImageGoneListener(this);
        }
        this.setOnClickListener(this);
    }
  
    /**
     * Orientation values other than landscape and portrait change neither the flag nor the
     * visibility.
     */
    public void getFullScreen() {
        final Configuration cf = mContext.getResources().getConfiguration();
        if (mIsGone) {
            this.setVisibility(View.GONE);
        }else {
            int ori = cf.orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                mIsFullScreen = true;
                this.setVisibility(View.VISIBLE);
                this.setImageResource(mContext.getResources().getIdentifier("shrink", "drawable",
                        mContext.getPackageName()));
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                mIsFullScreen = false;
                this.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void reset() {

    }

    @Override
    public void hide() {

    }

    /**
     * The isFullScreen argument is not used; the state comes from getFullScreen, so the button
     * reflects the orientation at the time of the callback.
     */
    @Override
    public void onFullScreen(boolean isFullScreen, boolean ishand) {
        getFullScreen();
        if (mIsFullScreen) {
            this.setVisibility(View.VISIBLE);
            this.setImageResource(mContext.getResources().getIdentifier("shrink", "drawable",
                    mContext.getPackageName()));
        }else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when both the orientation presenter singleton and this button's own flag report
     * fullscreen; otherwise the click does nothing.
     */
    @Override
    public void onClick(View v) {
        PlayerOrientationModePresenter presenter = PlayerOrientationModePresenter.getInstance();
        if (presenter.getIsFullScreen()) {
            final PriroraPlayerPresenter controller = PriroraPlayerPresenter
                    .getInstance(getContext());               
            if (controller != null && mIsFullScreen ){
                controller.setIsFullScreen(false);            
            }
        }
        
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
     * Only true hides the button here; false clears the flag so the next refresh can show it
     * again.
     */
    @Override
    public void onFullScreenImageGone(boolean isGone) {
        mIsGone = isGone;
        if (isGone) {
            this.setVisibility(View.GONE);
        }
    }

}
