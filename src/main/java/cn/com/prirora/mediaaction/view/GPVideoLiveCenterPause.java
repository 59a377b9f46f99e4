/*
 * Play button overlay for live streams, driven by presenter callbacks. Three flags keep it hidden:
 * isError after a text tip until hideTip, isPlayerError after a player error until the next
 * prepared video, and mIsShowLoading while either loading callback reports loading. It appears
 * when the stream is stopped, when playback is suspended, or on a play-state change in status 9 or
 * 7 while nothing is playing. Taps go to GPLivePlayPauseHelper, and only the two-argument
 * constructor builds the layout and registers the listeners.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;
import cn.com.prirora.video.presenter.VideoContract;

/**
 * 直播中心暂停按钮
 */
public class GPVideoLiveCenterPause extends RelativeLayout implements BaseWidget,
		PlayerListeners.OnPlayVideoListener, PlayerListeners.OnTipListener,
		PlayerListeners.OnVisibleCenterPauseListener,PlayerListeners.OnErrorListener, View.OnClickListener,PlayerListeners.OnStopLiveImageListener,PlayerListeners.OnLiveShowLoadingListener,
		PlayerListeners.OnLoadingListener, PlayerListeners.OnPlayerSuspendListener
{
	/** 控制播放暂停按钮 */
	private ImageButton mPlayButton;
	/**
	 * Assigned in the two-argument constructor; onCenterPauseVisible reads it, while
	 * onPlayStateChanged fetches its own instance.
	 */
	private PriroraPlayerPresenter presenter;
	/** 是否显示了提示信息 */
	private boolean isError = false;
	/** 播放器是否出错 */
	private boolean isPlayerError = false;
	/** 是否正在显示加载动画，此时需要将center_pause按钮隐藏掉 */
	private boolean mIsShowLoading;
	/** 播放和暂停辅助类 */
	private GPLivePlayPauseHelper mHelper;
	private boolean isSuspend;

	public GPVideoLiveCenterPause(Context context) {
		super(context);
	}

	public GPVideoLiveCenterPause(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		registerListeners();
		/*播放、暂停按钮*/
		presenter = PriroraPlayerPresenter.getInstance(context);
		if(presenter != null){
			presenter.addOnPlayVideoListener(this);
			presenter.addOnTipListener(this);
			presenter.addOnVisiableCenterPauseListener(this);
			presenter.addOnErrorListener(this);
			presenter.addOnStopLiveListener(this);
			presenter.addOnLiveShowLodingListener(this);
			presenter.addOnLoadingListener(this);
			presenter.addOnPlayerSuspendListener(this);
		}
		mHelper = new GPLivePlayPauseHelper(context);
	}

	public GPVideoLiveCenterPause(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void registerListeners() {
		setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View plauingLayout = inflater.inflate(R.layout.center_live_pause_layout, null);
		/*播放按钮*/
		mPlayButton = (ImageButton) plauingLayout.findViewById(R.id.iv_live_center_play);
		mPlayButton.setOnClickListener(this);
		// Unlike the on-demand overlay, the layout is added at its wrapped size rather than
		// filling the parent.
		addView(plauingLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void reset() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void onShowLoading(boolean shown) {

	}

	@Override
	public void onVideoPrepared(boolean prepare) {
		// A newly prepared stream clears the error flag, so later events can show the button
		// again.
		isPlayerError = false;
	}

	@Override
	public void onPlayStateChanged() {
		/*控制暂停、开始按钮显示*/
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
		VideoContract.IGPVideoView videoView = presenter.getVideoView();
		if(videoView == null){
			return;
		}
		if(isError){
			setVisibility(View.GONE);
			return;
		}
		if(isPlayerError){
			setVisibility(View.GONE);
			return;
		}
		// No return is needed here, because the branch below only shows the button in status 9 or
		// 7, so in status 10 it stays hidden.
		if(10 == presenter.getPlayerInfo().mPlayStatus){
			setVisibility(View.GONE);
			Logger.d("GPVideoCenterPause PlayerData.PLAYER_ERROR: %d",10);
		}

		// While playing the button is hidden; when not playing it becomes visible only in status 9
		// or 7 with no loading shown, and other statuses leave it as it was.
		if(presenter != null && videoView.isPlaying()){
			/*暗屏*/
			setVisibility(View.GONE);
		}else{
			Logger.d("GPVideoCenterPause VISIBLE:%s",View.VISIBLE + "");
			/*亮屏*/
			if((presenter.getPlayerInfo().mPlayStatus == 9 || presenter.getPlayerInfo().mPlayStatus == 7) && !mIsShowLoading) {
				this.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onCompletionChangeImage() {

	}

	@Override
	public void onTip(String tip) {
		// hideTip clears isError. Until then, after a text tip, onPlayStateChanged keeps the
		// button hidden.
		isError = true;
		setVisibility(View.GONE);
	}

	@Override
	public void onTip(int tip) {

	}

	@Override
	public void hideTip() {
		// Clearing the flag does not show the button; a later play-state change has to do that.
		isError = false;

	}

	@Override
	public void onCenterPauseVisible(boolean isVisible) {
		// Visibility requests are ignored during a player error, while loading is shown, or while
		// the presenter reports playback.
		if(isPlayerError){
			return;
		}

		if(mIsShowLoading){
			return;
		}

		if (presenter.getIsPlaying()) {
			return;
		}

		if (isVisible) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onError(String desc, int what, int extra) {
		// Stays set until onVideoPrepared, which blocks onPlayStateChanged, onCenterPauseVisible
		// and onSuspend from showing the button.
		isPlayerError = true;
		setVisibility(View.GONE);
		return false;
	}

	@Override
	public void onClick(View view) {
		mHelper.doClick();
	}

	@Override
	public void onStopLiveChangeState() {
		// A stopped stream shows the button even when loading or an error would otherwise keep it
		// hidden.
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onResumeLiveChangeState() {
	}

	@Override
	public void onLiveShowLoading(boolean show) {
		// Passing false only clears the flag and leaves visibility to later events.
		mIsShowLoading = show;
		if (mIsShowLoading) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void showLoading() {

		mIsShowLoading = true;
		setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		// Only clears the flag; the button reappears on the next play-state change or visibility
		// request.
		mIsShowLoading = false;
	}

	@Override
	public void onSuspend() {
		isSuspend = true;
		// Suspending shows the button so playback can be resumed, unless an error or loading is in
		// progress.
		if(!isPlayerError && ! mIsShowLoading) {
			this.setVisibility(View.VISIBLE);
		}
	}
}
