/*
 * An overlay that shows tip and error messages with a retry button, driven by presenter callbacks.
 * init chooses a layout from the current video's playMethod, wires the views, and registers this
 * view with the presenter. onTip and onError show the overlay, while loading, the sound or
 * brightness panels, and a retry hide it. For playMethod 0, a retry first compares the corrected
 * server time with the start and end window. When the stream has ended, or a warm-up video is
 * inside the window, it re-detects the live time instead of resuming.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prirora.mediaaction.utils.Utils;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPVideoTipLayout extends LinearLayout implements BaseWidget,
		PlayerListeners.OnVideoOpenedListener,
		PlayerListeners.OnTipListener,
		PlayerListeners.OnErrorListener,
		PlayerListeners.OnClickRetryListener,
		PlayerListeners.OnLoadingListener,
		PlayerListeners.OnSoundVisibleListener,
		PlayerListeners.OnLightingVisibleListener,
		PlayerListeners.OnFullScreenListener {
	private PriroraPlayerPresenter controller;
	private View mTipView;
	private TextView mTipMessage;
	private Button mRetryButton;
	/**
	 * Counts every onError since construction and is never reset, so only the first error skips
	 * the network check.
	 */
	private int mCount;
	/**
	 * Assigned only after init() returns, which is why init and registerListener use getContext()
	 * rather than mContext.
	 */
	private Context mContext;
	private boolean isLoading = false;

	public GPVideoTipLayout(Context context) {
		super(context);
		init(context);
		mContext = context;
	}

	public GPVideoTipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		mContext = context;
	}

	public GPVideoTipLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		mContext = context;
	}

	private void init(Context context) {
		mCount = 0;
		PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
		// playMethod 0 uses tip_layout and every other value uses video_tip_layout; both layouts
		// need tipMessage and btnCloseTip, which are looked up and cast below.
		if (controller.getCurrentVideo().playMethod == 1) {
			mTipView = LayoutInflater.from(context).inflate(
					R.layout.video_tip_layout, null);
		} else if (controller.getCurrentVideo().playMethod == 0) {
			mTipView = LayoutInflater.from(context).inflate(
					R.layout.tip_layout, null);
		} else {
			mTipView = LayoutInflater.from(context).inflate(
					R.layout.video_tip_layout, null);
		}

		addView(mTipView);
		this.setGravity(Gravity.CENTER);

		mTipMessage = (TextView) findViewById(R.id.tipMessage);
		mRetryButton = (Button) findViewById(R.id.btnCloseTip);
		// Must run after mRetryButton is found, because it attaches mRetryListener to that button.
		registerListener();

	}

	public void registerListener() {
		controller = PriroraPlayerPresenter.getInstance(getContext());
		if (controller != null) {
			controller.addOnTipListener(this);
			controller.addOnErrorListener(this);
			controller.addOnLoadingListener(this);
			controller.addOnSoundVisibleListener(this);
			controller.addOnLightingVisibleListener(this);
			controller.addOnFullScreenListener(this);
			controller.addOnClickRetryListener(this);
			mRetryButton.setOnClickListener(mRetryListener);
		}
	}

	/**
	 * 直播重试时的监听
	 */
	private OnClickListener mRetryListener = new OnClickListener() {
		public void onClick(View v) {
			PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
			if (controller != null) {
				// The server time is corrected by the recorded deviation before the window check,
				// e.g. 1000 + 50 compares 1050 against the start and end times.
				long mServerTime = controller.getCurrentVideo().mServerTime
						+ controller.getCurrentVideo()
								.getServerTimeDeviation();
				long mEndTime = controller.getCurrentVideo().mEndTime;
				long mStartTime = controller.getCurrentVideo().mStartTime;
				if (controller.getCurrentVideo().playMethod == 0) {
					// The comparisons are strict, so a corrected time equal to the start or end,
					// or earlier than the start, falls through to a normal resume.
					if (mStartTime < mServerTime && mServerTime < mEndTime) {
						if (controller.getCurrentVideo().mIsWarmVideo) {
							// 预热视频处于直播时间内，重新检测直播时间
							controller.mMediaServicePresenter
									.detectLiveTime(controller.getCurrentVideo()
											.getVideoId());
							return;
						}
					} else if (mServerTime > mEndTime) {
						// 直播已结束，重新检测直播时间
						controller.mMediaServicePresenter
								.detectLiveTime(controller.getCurrentVideo()
										.getVideoId());
						return;
					}
				}
				// Clearing the error flag before resume() and notifying other retry listeners lets
				// them react; this overlay then hides itself.
				controller.getCurrentVideo().isPlayerError = false;
				controller.resume();
				controller.notifyClickRetry();
				GPVideoTipLayout.this.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void reset() {
		setVisibility(View.GONE);
	}

	/**
	 * 隐藏页面.
	 */
	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void onTip(String tip) {
	}

	@Override
	public void onTip(int tipResId) {
		mTipMessage.setText(tipResId);
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hideTip() {
		setVisibility(View.GONE);
	}

	@Override
	public void onVideoOpened() {

	}

	@Override
	public void onClickRetry() {
		// INVISIBLE keeps the overlay's layout space, unlike the GONE used elsewhere.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onError(String info, int what, int extra) {
		mCount = mCount + 1;
		// The first error always shows the given info. Later errors show it only while the network
		// is connected, and otherwise show a network-disconnected message.
		if (mCount == 1 || Utils.isNetworkConnected(mContext)) {
			mTipMessage.setText(info);
			// Extra code 101 hides the retry button. For other codes the button is shown, and a
			// raw 65 px top padding is added unless the video is a warm-up video.
			if (extra == 101) {
				mRetryButton.setVisibility(View.GONE);
			} else {
				if (!controller.getCurrentVideo().mIsWarmVideo) {
					mTipMessage.setPadding(0, 65, 0, 0);
				}
				mRetryButton.setVisibility(View.VISIBLE);
			}
			setVisibility(View.VISIBLE);
		} else {
			mTipMessage.setText("网络连接已断开！");
			if (!controller.getCurrentVideo().mIsWarmVideo) {
				mTipMessage.setPadding(0, 65, 0, 0);
			}
			mRetryButton.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
		}
		// Returns false for every error.
		return false;
	}

	@Override
	public void showLoading() {
		setVisibility(View.GONE);
		isLoading = true;
	}

	@Override
	public void hideLoading() {
		isLoading = false;
	}

	@Override
	public void onLightingVisible(boolean isVisible) {
		if (isVisible) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onSoundVisible(boolean isVisible) {
		if (isVisible) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onSoundSeekBarVisible(boolean isVisible) {

	}

	public void isIn4GListener(String name) {
		setVisibility(View.GONE);
	}

	@Override
	public void onFullScreen(boolean isFullScreen, boolean isFromHand) {
		// In full screen the inner tip view is shifted down by 50 dp; leaving full screen removes
		// that padding.
		int padding = Utils.dip2px(mContext, 50);
		if (isFullScreen) {
			mTipView.setPadding(0, padding, 0, 0);
		} else {
			mTipView.setPadding(0, 0, 0, 0);
		}
	}
}
