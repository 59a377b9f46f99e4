/*
 * A play/pause image button for the player controls. It swaps between two drawables as the shared
 * player presenter reports play-state changes. On click it hands the toggle to a GPPlayPauseHelper
 * and schedules the controller bar to hide. Both constructors register it with the presenter
 * singleton as a show/hide-controller listener, and the attribute-set constructor also subscribes
 * it to play-video and completion events. reset re-adds and hide removes only the play-video
 * listener, and gaining focus asks the presenter to show the controller bar.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.mediaaction.utils.Utils;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;
import cn.com.prirora.video.presenter.VideoContract;

public final class GPVideoPlayButton extends ImageButton implements
		BaseWidget, PlayerListeners.OnPlayVideoListener, PlayerListeners.OnShowHideControllerListener,PlayerListeners.OnCompletionListener {
	/**
	 * Shown for player status 8 or 7 and after completion; mPauseRes is shown for any other
	 * status.
	 */
	private int mPlayRes = R.drawable.playing_small;
	private int mPauseRes = R.drawable.pausing_small;
    private GPPlayPauseHelper mGPPlayPauseHelper;
    private Context mContext;
    /**
     * Cached by registerListeners and used by doClick with no null check, so registerListeners
     * must run before a click can arrive.
     */
    private PriroraPlayerPresenter controller;
	
	/**
	 * Registers listeners before init. Unlike the attribute-set constructor, it sets no initial
	 * image or layout params and does not subscribe to play-video or completion events.
	 */
	public GPVideoPlayButton(Context context) {
		super(context);
		mContext = context;
		Logger.d("VDVideoPlayButton context ctt=" + context);
		registerListeners();
		init();
	}

	public GPVideoPlayButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;
		Logger.d("VDVideoPlayButton ,context ctt=" + context);
		// Starts on the pause drawable until the first onPlayStateChanged picks the image from the
		// player status.
		setImageResource(mPauseRes);
		init();
		registerListeners();
		int dpValue = 40;
		int dpLeft = 15;
		int dpRight = 15;
		int height = Utils.dip2px(context, dpValue);
		int left = Utils.dip2px(context, dpLeft);
		int right = Utils.dip2px(context, dpRight);
		// Width wraps the drawable and height fills the parent, with 15dp converted to pixels as
		// the left and right margins.
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = right;
		this.setLayoutParams(layoutParams);
		// The play-video subscription lets onPlayStateChanged keep the image in step with
		// playback.
		PriroraPlayerPresenter.getInstance(context)
				.addOnPlayVideoListener(this);
		PriroraPlayerPresenter.getInstance(context).addOnCompletionListener(this);
		
	}

	/**
     * 初始化播放暂停辅助类及焦点监听
     */
    private void init() {
        mGPPlayPauseHelper = new GPPlayPauseHelper(getContext());
        // Focus arriving through key navigation brings up the controller bar; losing focus does
        // nothing.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    final PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance((getContext()));
                    if (controller != null)
                        controller.notifyShowControllerBar(true);
                }
            }
        });
    }
	
	/**
	 * Pairs with hide: it re-adds only the play-video listener that hide removes, leaving the
	 * show/hide and completion registrations as they are.
	 */
	@Override
	public void reset() {
		final PriroraPlayerPresenter controller = PriroraPlayerPresenter
				.getInstance(getContext());

		if (controller != null)
			controller.addOnPlayVideoListener(this);
	}

	@Override
	public void hide() {
		final PriroraPlayerPresenter controller = PriroraPlayerPresenter
				.getInstance(getContext());

		if (controller != null)
			controller.removeOnPlayVideoListener(this);
	}

	private void registerListeners() {
		controller = PriroraPlayerPresenter
				.getInstance(getContext());
		if (controller != null)
			controller.addOnShowHideControllerListener(GPVideoPlayButton.this);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				Logger.d("pauseOrResume click");
				doClick();
			}
		});
	}

    @Override
    public void onCompletion() {
    }

    /**
     * The image is not changed here; it follows later through onPlayStateChanged once the helper
     * has toggled playback. The hide request uses the presenter's default delay so the bar does
     * not stay up after the tap.
     */
    private void doClick() {
        mGPPlayPauseHelper.doClick();
	    controller.notifyHideControllerBar(PriroraPlayerPresenter.DEFAULT_DELAY);
    }

    @Override
	public void onShowLoading(boolean show) {
	}

	@Override
	public void onVideoPrepared(boolean prepare) {
		
	}

	/**
	 * With no video view it only logs and keeps the current image. Otherwise status 8 or 7 shows
	 * mPlayRes and any other status shows mPauseRes, e.g. status 3 shows the pause drawable.
	 */
	@Override
	public void onPlayStateChanged() {
		final PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		VideoContract.IGPVideoView videoView = controller.getVideoView();
		if (videoView == null) {
			Logger.d("GPVideoPlayButton videoView:" + videoView);
		}else{
		if(controller != null && controller.getPlayerInfo().mPlayStatus == 8){
			setImageResource(mPlayRes); 
		}
		else if(controller != null && controller.getPlayerInfo().mPlayStatus != 7)
		{
			Logger.d("GPVideoPlayButton videoView.isPlaying():%s", videoView.isPlaying() + "");
			setImageResource(mPauseRes);
		}else
		{
			setImageResource(mPlayRes);
			Logger.d("GPVideoPlayButton mPlayRes:%d",mPlayRes);
		}
		
		}
	}

	/**
	 * Completion forces the play drawable without consulting the player status.
	 */
	@Override
	public void onCompletionChangeImage() {
		setImageResource(mPlayRes);
		
		
	}
	/**
	 * None of the show/hide controller callbacks below needs a reaction from this button.
	 */
	@Override
	public void doNotHideControllerBar() {
	}

	@Override
	public void hideControllerBar(long delay) {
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
	public void showControllerBar(boolean permanent) {
	}

	@Override
	public void onPreShow() {
	}

}
