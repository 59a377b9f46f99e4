/*
 * Image view that stands in for a live stream. It registers for live-play callbacks when
 * constructed. On onEmpty it shows itself and loads the image named in the callback, and on
 * onPlayChange it hides.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.com.prirora.mediaaction.cache.ImageLoader;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPLivePreviewImageView extends ImageView implements PlayerListeners.OnLivePlayListener {

    public GPLivePreviewImageView(Context context) {
        super(context);
        initView();

    }

    public GPLivePreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GPLivePreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor, so each instance registers at creation; nothing here removes
     * the listener.
     */
    public void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        PriroraPlayerPresenter mPresenter = PriroraPlayerPresenter.getInstance(getContext());
        if (mPresenter != null) {
            mPresenter.addOnLivePlayListener(this);
        }
    }

    @Override
    public void onEmpty(String image, int errorCode) {
        setVisibility(View.VISIBLE);
        ImageLoader.get(getContext()).LoderBitmap(image, this);

    }

    @Override
    public void onPlayChange() {
        setVisibility(GONE);
    }
}
