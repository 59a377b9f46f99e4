/*
 * Sets a sound control row visible or gone from player presenter callbacks. The constructor
 * subscribes it to key events for the whole life of the view, while reset() adds the
 * sound-visibility and loading listeners and hide() removes the sound-visibility one. Key events
 * and the start of loading both collapse the row, and it becomes visible again only through
 * onSoundVisible(true).
 */
package cn.com.prirora.mediaaction.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.com.prirora.mediaaction.view.BaseWidget;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideoControlSoundContainer extends LinearLayout implements PlayerListeners.OnSoundVisibleListener,BaseWidget ,PlayerListeners.OnKeyEventListener, PlayerListeners.OnLoadingListener{
    public GPVideoControlSoundContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Subscribing here rather than in reset() keeps key events hiding the row even after
        // hide() has run.
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null) {
            controller.addOnKeyEventListener(this);
        }
    }

    @Override
    public void reset() {
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null) {
            controller.addOnSoundVisibleListener(this);
            controller.addOnLoadingListener(this);
        }

    }

    /**
     * Only the sound-visibility listener is removed, so the loading listener added in reset() can
     * still collapse the row after this.
     */
    @Override
    public void hide() {
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null) {
            controller.removeOnSoundVisibleListener(this);
        }

    }

    @Override
    public void onSoundVisible(boolean isVisible) {
        if (isVisible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onSoundSeekBarVisible(boolean isVisible) {

    }

    /**
     * Any key event collapses the row, whatever its current state.
     */
    @Override
    public void onKeyEvent() {
        setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        setVisibility(GONE);
    }

    /**
     * The end of loading does not show the row again.
     */
    @Override
    public void hideLoading() {

    }
}
