/*
 * Loading indicator that is visible while the presenter reports loading. It steps aside while
 * another overlay is up: the lighting, sound, progress or center-time panel. isLoading remembers
 * the loading state, so when an overlay closes the indicator comes back only if loading is still
 * in progress. Errors hide it and clear that state. The listeners are registered when the view is
 * constructed and again on reset(), while hide() removes only the loading listener.
 */
package cn.com.prirora.mediaaction.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideoControlLoadingContainer extends LinearLayout implements BaseWidget, PlayerListeners.OnLoadingListener, PlayerListeners.OnLightingVisibleListener, PlayerListeners.OnSoundVisibleListener, PlayerListeners.OnProgressViewVisibleListener, PlayerListeners.OnShowIsCenterTimeListener,
        PlayerListeners.OnErrorListener {
    private Context mContext = null;
    private boolean isLoading = false;
    private boolean isHiding;

    public GPVideoControlLoadingContainer(Context context) {
        super(context);
        init(context);
    }

    public GPVideoControlLoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GPVideoControlLoadingContainer(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        init(context);
    }

    /**
     * Registration happens at construction, so the indicator reacts to the presenter even before
     * reset() is called.
     */
    private void init(Context context) {
        mContext = context;
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(mContext);
        if (controller != null) {
            controller.addOnLoadingListener(this);
            controller.addOnLightingVisibleListener(this);
            controller.addOnSoundVisibleListener(this);
            controller.addOnProgressViewVisibleListener(this);
            controller.addOnShowCenterTimeListener(this);
            controller.addOnErrorListener(this);
        }
    }

    @Override
    public void showLoading() {
        // Shows the indicator even if an overlay is currently open.
        setVisibility(View.VISIBLE);
        isLoading = true;
    }

    @Override
    public void hideLoading() {
        setVisibility(View.GONE);
        isLoading = false;
    }

    @Override
    public void reset() {
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(mContext);
        if (controller != null) {
            controller.addOnLoadingListener(this);
            controller.addOnLightingVisibleListener(this);
            controller.addOnSoundVisibleListener(this);
            controller.addOnProgressViewVisibleListener(this);
            controller.addOnShowCenterTimeListener(this);
            controller.addOnErrorListener(this);
        }
    }

    @Override
    public void hide() {
        // The other overlay and error listeners stay registered, so they can still hide the view
        // or show it again from the last stored isLoading.
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(mContext);
        if (controller != null) {
            controller.removeOnLoadingListener(this);
        }
    }


    @Override
    public void onLightingVisible(boolean visible) {
        // For example, if loading is in progress and the lighting panel opens, the view goes GONE;
        // when the panel closes, isLoading is still true, so it becomes VISIBLE again.
        if(visible){
        	setVisibility(View.GONE);
            Logger.d("GPVideoControlLoadingCo View.GONE: %d", View.GONE);
        }else{
            if(isLoading)
                setVisibility(View.VISIBLE);
            Logger.d("GPVideoControlLoadingCo View.VISIBLE: %d", View.VISIBLE);
        }
        
    }

    @Override
    public void onSoundVisible(boolean visible) {
        // Same rule as for lighting: an open sound panel hides the indicator, and closing it
        // restores it only while loading.
        if(visible){
        	setVisibility(View.GONE);
        }else{
            if(isLoading)
                setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSoundSeekBarVisible(boolean visible) {

    }

    @Override
    public void onProgressVisible(boolean visible) {
        // Same overlay rule, applied to the progress view.
        if(visible){
        	setVisibility(View.GONE);
        }else{
            if(isLoading)
                setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isShowCenterTime(boolean isShow) {
        // Same overlay rule, applied to the center time display.
        if(isShow){
        	setVisibility(View.GONE);
        }else{
            if(isLoading)
                setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onError(String videoUrl, int what, int extra) {
        // Hides the view and clears isLoading, so a later overlay closing does not show it
        // again.
        setVisibility(View.GONE);
        isLoading = false;
        return false;
    }

}
