/*
 * Image button that toggles live playback and shows the matching icon. A tap goes to
 * GPLivePlayPauseHelper and then asks the presenter to hide the controller bar after its default
 * delay. The icon follows the video view on play-state changes. It switches to play after
 * completion or a stopped live stream, and to pause after a resumed one. Only the two-argument
 * constructor registers the play-state, completion and stop-live callbacks. Both constructors
 * install the controller-bar listener and the click handler. reset and hide add and remove only
 * the play-state callback.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;
import cn.com.prirora.video.presenter.VideoContract;

/**
 * 介绍:直播播放页按钮的显示<br><br>
 */
public final class GPLiveVideoPlayButton extends ImageButton implements
        BaseWidget,
        PlayerListeners.OnPlayVideoListener,
        PlayerListeners.OnShowHideControllerListener,
        PlayerListeners.OnCompletionListener ,
        PlayerListeners.OnStopLiveImageListener{


    private Context mContext;
    private GPLivePlayPauseHelper mGPPlayPauseHelper;
    /**
     * Stored by registerListeners and used by doClick to hide the controller bar.
     */
    private PriroraPlayerPresenter controller;

    /**
     * mPlayRes is shown while not playing and mPauseRes while playing.
     */
    private int mPlayRes = R.drawable.playing_small;
    private int mPauseRes = R.drawable.pausing_small;

    /**
     * 有参构造，给定context实例
     */
    public GPLiveVideoPlayButton(Context context) {
        super(context);
        mContext = context;
        Logger.d("VDVideoPlayButton context ctt=" + context);
        // Listeners are set before the helper exists, which works because the helper is used only
        // once a click arrives.
        registerListeners();
        init();
    }

    /**
     * 有参构造，给定context实例和AttributeSet实例
     */
    public GPLiveVideoPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Logger.d("VDVideoPlayButton ,context ctt=" + context);
        // Starts with the pause icon until a play-state callback says otherwise.
        setImageResource(mPauseRes);
        init();
        registerListeners();
        // Only this constructor registers these three callbacks.
        PriroraPlayerPresenter.getInstance(context).addOnPlayVideoListener(this);
        PriroraPlayerPresenter.getInstance(context).addOnCompletionListener(this);
        PriroraPlayerPresenter.getInstance(context).addOnStopLiveListener(this);
    }

    private void init() {
        mGPPlayPauseHelper = new GPLivePlayPauseHelper(getContext());
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the controller bar; losing focus does nothing.
                if (hasFocus) {
                    PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
                    if (controller != null) {
                        controller.notifyShowControllerBar(true);
                    }
                }
            }
        });
    }

    @Override
    public void reset() {
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null) {
            controller.addOnPlayVideoListener(this);
        }
    }

    /**
     * Removes only the play-state callback; the completion, stop-live and controller-bar callbacks
     * stay registered.
     */
    @Override
    public void hide() {
        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null) {
            controller.removeOnPlayVideoListener(this);
        }
    }

    /**
     * Required by the play-video listener; this button ignores loading and prepared events.
     */
    @Override
    public void onShowLoading(boolean isLoading) {
    }

    @Override
    public void onVideoPrepared(boolean isVideoPrepared) {

    }

    /**
     * Keeps the current icon when there is no video view; otherwise the video view's isPlaying
     * picks the pause or play icon.
     */
    @Override
    public void onPlayStateChanged() {

        PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        VideoContract.IGPVideoView videoView = controller.getVideoView();
        if (videoView != null) {
            if (controller != null && videoView.isPlaying()) {
                setImageResource(mPauseRes);
            } else {
                setImageResource(mPlayRes);
            }
        }

    }

    @Override
    public void onCompletionChangeImage() {
        setImageResource(mPlayRes);
    }

    /**
     * The controller-bar callbacks are required by the interface and ignored here.
     */
    @Override
    public void doNotHideControllerBar() {

    }

    @Override
    public void hideControllerBar(long animationTimeUsed) {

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

    @Override
    public void showControllerBar(boolean hideLater) {

    }

    @Override
    public void onPreShow() {

    }

    @Override
    public void onCompletion() {

    }

    /**
     * 注册监听器
     */
    private void registerListeners() {
        controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null){
            controller.addOnShowHideControllerListener(this);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("pauseOrResume click");
                doClick();
            }
        });
    }

    /**
     * The helper acts first, and then the bar is scheduled to hide after DEFAULT_DELAY.
     */
    private void doClick() {
        mGPPlayPauseHelper.doClick();
        controller.notifyHideControllerBar(PriroraPlayerPresenter.DEFAULT_DELAY);
    }

    @Override
    public void onStopLiveChangeState() {
        setImageResource(mPlayRes);
    }

    @Override
    public void onResumeLiveChangeState() {
        setImageResource(mPauseRes);
    }
}
