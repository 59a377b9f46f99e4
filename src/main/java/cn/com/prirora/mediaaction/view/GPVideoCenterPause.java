/*
 * Centered play/pause overlay for on-demand video that subscribes to the shared player presenter
 * and shows or hides itself as playback, loading, error, tip, suspend and mobile-network events
 * arrive. The loading callbacks set isLoading and the 4G notice sets isIn4G; these flags decide
 * whether a later play-state change may make the overlay visible. Whenever it may show, it also
 * refreshes the total-duration text. Taps on the container or the inner button both go to
 * GPPlayPauseHelper. Only the two-argument constructor inflates the layout, registers listeners
 * and creates the helper; the other constructors leave those fields null.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.mediaaction.utils.GPUtility;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;
import cn.com.prirora.video.presenter.VideoContract;

/**
 * 媒体中心暂停按钮
 */
public class GPVideoCenterPause extends RelativeLayout implements BaseWidget, PlayerListeners.OnIn4GWlanListener,
		PlayerListeners.OnHide4GWindowLisener, PlayerListeners.OnPlayVideoListener, PlayerListeners.OnTipListener,
		PlayerListeners.OnVisibleCenterPauseListener, View.OnClickListener,PlayerListeners.OnErrorListener,
		PlayerListeners.OnPlayerSuspendListener,PlayerListeners.OnStopLiveImageListener,PlayerListeners.OnLoadingListener{

	/**
	 * Set only in the two-argument constructor; onCenterPauseVisible and hideLoading read this
	 * field, while onPlayStateChanged and generatePlayTime fetch the instance again.
	 */
	private PriroraPlayerPresenter presenter;
	/** 播放时间文本 */
	private TextView mTvDuration;
	/** 视频总时长 */
	private long duration;
	/** 控制播放暂停按钮 */
	private ImageButton mPlayingButton;
	/** 播放和暂停状态辅助类 */
	private GPPlayPauseHelper mGpPlayPauseHelper;
	/** 判断视频是否在加载状态*/
	private boolean isLoading = false;
	/** 判断视频是否在4g状态 */
	private boolean isIn4G = false;
	/**判断是否已经准备好视频*/
	private boolean isPrepared;

	private boolean isSuspend;

	public GPVideoCenterPause(Context context) {
		super(context);
	}

	/**
	 * Order matters: the layout is inflated before the presenter can deliver callbacks that touch
	 * mTvDuration, and the click helper is created last.
	 */
	public GPVideoCenterPause(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		registerListeners();
		/*播放、暂停按钮*/
		presenter = PriroraPlayerPresenter.getInstance(context);
		presenter.addOnPlayVideoListener(this);
		presenter.addOnTipListener(this);
		presenter.addOnVisiableCenterPauseListener(this);
		presenter.addOnErrorListener(this);
		presenter.addOnStopLiveListener(this);
		presenter.addOnLoadingListener(this);
		presenter.addOnPlayerSuspendListener(this);
		presenter.addOnIn4GListener(this);
		presenter.addOnHide4GWindowLisener(this);
		isSuspend = false;
		mGpPlayPauseHelper = new GPPlayPauseHelper(context);
	}

	public GPVideoCenterPause(Context context, AttributeSet attrs, int defStyle) {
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
		// Inflating with a null root drops the root's XML layout_ attributes, so explicit
		// MATCH_PARENT params are supplied when adding the view.
		View plauingLayout = inflater.inflate(R.layout.center_pause_layout, null);
		/*中心播放时长*/
		mTvDuration = (TextView) plauingLayout.findViewById(R.id.center_pause_duration);
		/*播放按钮*/
		mPlayingButton = (ImageButton) plauingLayout.findViewById(R.id.iv_center_play);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		addView(plauingLayout, params);
		// The container and the button share one listener, so a tap anywhere on the overlay
		// toggles play/pause.
		mPlayingButton.setOnClickListener(this);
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
		isPrepared = prepare;
	}

	/**
	 * Checks run in a fixed order: no video view or a player error leaves visibility unchanged,
	 * status 4 hides it, loading leaves it unchanged, and only then, outside 4G, does it become
	 * visible.
	 */
	@Override
	public void onPlayStateChanged() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
		VideoContract.IGPVideoView videoView = presenter.getVideoView();
		if(videoView == null){
			return;
		}
		if(presenter.getCurrentVideo().isPlayerError){
			return;
		}
		if(null != presenter && 4 == presenter.getPlayerInfo().mPlayStatus){
			Logger.d("GPVideoCenterPause videoView.isPlaying() : %s",videoView.isPlaying()+"");
			setVisibility(View.GONE);
			return;
		}
		if(this.isLoading){
			return;
		}
		if(!this.isIn4G){
			this.setVisibility(View.VISIBLE);
		}
		// The duration text is refreshed even while 4G keeps the overlay hidden, so it is current
		// when it next appears.
		generatePlayTime();
	}

	/**
	 * 播放时间转换
	 */
	public void generatePlayTime() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
		long duration = presenter.getPlayerInfo().mDuration;
		if (duration > -1) {
			int k = (int) (duration / 1000);
			String timer = "";
			if (k / 3600 > 0) {
				timer = GPUtility.generatePlayTime(duration);
				mTvDuration.setText(timer);
			} else {
				timer = GPUtility.generateLessHourPlayTime(duration);
				mTvDuration.setText(timer);
			}
		}
	}

	@Override
	public void onCompletionChangeImage() {
		
	}

	@Override
	public void onTip(String tip) {
		// A text tip hides the overlay; an int tip does nothing.
		setVisibility(View.GONE);
	}

	@Override
	public void onTip(int tip) {

	}

	@Override
	public void hideTip() {

	}

	@Override
	public void onCenterPauseVisible(boolean isVisible) {
		// Visibility requests are ignored when there is no current video, on a player error, or in
		// status 4.
		if(presenter==null || (presenter==null || presenter.getCurrentVideo() == null)){
			return;
		}
		if(presenter.getCurrentVideo().isPlayerError){
			return;
		}
		if(presenter.getPlayerInfo().mPlayStatus == 4){
			return;
		}
		if (isVisible) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		mGpPlayPauseHelper.doClick();
	}

	@Override
	public boolean onError(String desc, int what, int extra) {
		setVisibility(View.GONE);
		return false;
	}

	@Override
	public void onStopLiveChangeState() {
	}

	@Override
	public void onResumeLiveChangeState() {
	}

	@Override
	public void showLoading() {
		// Loading resets the 4G and suspend flags, so a 4G notice received before loading started
		// no longer blocks showing.
		isLoading = true;
		isIn4G = false;
		isSuspend = false;
		setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		isLoading  = false;
		isIn4G = false;
		isSuspend = false;
		// After loading, the overlay reappears only in status 7; in any other status it stays
		// hidden until another event shows it.
		if (presenter.getPlayerInfo().mPlayStatus == 7) {
			generatePlayTime();
			this.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void isIn4GListener(String msg) {
		// Keeps onPlayStateChanged from showing the overlay until isHide4GWindow or a loading
		// callback clears the flag.
		isIn4G = true;
		setVisibility(View.GONE);
	}

	@Override
	public void isHide4GWindow(boolean running) {
		// Only clears the flag; the overlay becomes visible on a later play-state change or
		// hideLoading.
		isIn4G = false;
	}

	@Override
	public void onSuspend() {
		isSuspend = true;
		setVisibility(View.GONE);
	}
}
