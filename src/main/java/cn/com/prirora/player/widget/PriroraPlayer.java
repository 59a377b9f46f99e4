/*
 * Hosts a video playback view and an inflated control layer inside a FrameLayout, and hands almost
 * every operation to the PriroraPlayerPresenter registered for this view's Context, looked up anew
 * through getInstance(mContext) on each call. The constructors register that presenter if the
 * Context has none yet and prepare a hidden full-screen LinearLayout. play() then creates or
 * reuses the video view, adds it at child index 0, inflates a control layer that matches the play
 * method, and passes the path to the presenter. Switching to full screen moves this view between
 * the container given to setGPVideoViewContainer and the full-screen LinearLayout, which is
 * attached to the activity content root or to an external container. release(false) unregisters
 * the presenter, so after it every setter and query that looks up the presenter does nothing.
 */
package cn.com.prirora.player.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.mediaaction.utils.PlayerOrientationModePresenter;
import cn.com.prirora.mediaaction.view.GPVideoViewLayer;
import cn.com.prirora.mediaaction.view.GPVideoViewLayerContext;
import cn.com.prirora.mediaaction.view.GPVideoViewLayerContextData;
import cn.com.prirora.network.net.Host;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.ExtPlayerListeners;
import cn.com.prirora.player.model.VideoData;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;
import cn.com.prirora.player.presenter.PlayerPresenter;
import cn.com.prirora.video.presenter.VideoContract;
import cn.com.prirora.video.widget.media.IjkLiveVideoView;
import cn.com.prirora.video.widget.media.IjkVideoView;

import java.util.Map;

/**
 * UI播放器
 * 
 */
public class PriroraPlayer extends FrameLayout implements
		ExtPlayerListeners.OnEndingPlayBackListener {

	/**
	 * Keys for the map passed to initPlayer; of these, initPlayer reads only ENVIRONMENT.
	 */
	public static final String PROGRAM_ID = "program_id";
	public static final String NICK_NAME = "nickname";/* 昵称 */
	public static final String USER_ID = "user_id";
	public static final String ENVIRONMENT = "environment";
	public static final String LOOP = "LOOP";
	public static final String FULL_SCREEN = "fullscreen";
	public static final String AUTO_PLAY = "auto";
	public static final String DANMU = "danmu";
	public static final String DANMUON = "danmuon";

	private final String TAG = "PriroraPlayer";
	private VideoContract.IGPVideoView mVideoView; // 播放器视图

	/**
	 * play() clears the layers in this data source before each playback, and initVideo adds a new
	 * layer context to it for VIDEO, LIVE and OTHER playback.
	 */
	private GPVideoViewLayerContextData mVDVideoViewLayerData = new GPVideoViewLayerContextData(); // 控制条数据源
	private GPVideoViewLayer layer1, layer; // 控制条容器

	/**
	 * Parent that this view is returned to when leaving full screen; while it is null,
	 * setIsFullScreen only logs an error and nothing is moved.
	 */
	private ViewGroup mVDVideoViewContainer; // 播放器容器
	/**
	 * Captured from this view's own layout params on the first full-screen switch and reused
	 * whenever the view is put back into its container, so the original size is restored.
	 */
	private ViewGroup.LayoutParams mVideoViewParams;
	/**
	 * Created hidden in init(); changeToRoot attaches it to the root only while it has no parent,
	 * and during full screen it holds this view as its only child.
	 */
	private LinearLayout mVideoFullScreenContainer; // 全屏播放播放器容器
	/**
	 * When non-null, changeToRoot uses it in place of the activity's android.R.id.content, and its
	 * visibility follows the full-screen state.
	 */
	private ViewGroup mExternalFullScreenContainer; // 外部接入的全屏容器

	/**
	 * Updated only by the public setIsFullScreen(boolean); setPlayerOriention changes the
	 * presenter's state without touching this flag.
	 */
	private boolean mIsFullScreen; // 是否全屏，false：不是，true：是
	private Context mContext;
	/**
	 * One of the PlayMethod values, stored by play() before initVideo, which chooses which control
	 * layout to inflate from it.
	 */
	private int mPlayMethod;
	private String mPlayPath;

	// 通用的播放类型
	public static interface PlayMethod {
		/**
		 * 直播播放
		 **/
		int LIVE = 0;
		/**
		 * 点播播放
		 **/
		int VIDEO = 1;

		/**
		 * play() always builds a new video view for OTHER, stopping and removing any existing one,
		 * while other methods reuse the current view.
		 */
		int OTHER = 2;
		/**
		 * 未知类型
		 **/
		int UNKNOW = -1;
	}

	/**
	 * Popup position styles; only the right-bottom value is ever assigned to mPopupWindowType.
	 */
	private static final int POPWINDOW_RIGHTBOTTOM = 0; // 右下角弹窗
	@SuppressLint("nouse")
	private static final int POPWINDOW_LEFTBOTTOM = 1; // 左下角弹窗
	@SuppressLint("nouse")
	private static final int POPWINDOW_CENTERBOTTOM = 2; // 中央弹窗

	@SuppressLint("nouse")
	private int mPopupWindowType = POPWINDOW_RIGHTBOTTOM; // 弹窗样式
	/**
	 * init() builds mPopupWindow only when this is true, and nothing here sets it, so mPopupWindow
	 * remains null.
	 */
	private boolean mIsCanPopupWindow = false; // 是否可以弹窗
	private int mPopupWindowWidth = 0; // 悬浮窗宽度
	private int mPopupWindowHeight = 0; // 悬浮窗高度
	private PopupWindow mPopupWindow = null;

	/**
	 * registerController runs before init() so that a presenter exists for this Context before any
	 * later call looks it up; this constructor ends on a dark background, while the other two stay
	 * transparent until addVideoView applies the same colour.
	 */
	public PriroraPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The PlayerPresenter singleton receives the newest Context, so the most recently
		// constructed player replaces the one stored earlier.
		PlayerPresenter.getInstance().setContext(context);
		mContext = context;
		setBackgroundColor(Color.TRANSPARENT);
		registerController(context);
		init();
		setBackgroundColor(Color.parseColor("#1A1A1C"));
		requestFocus();
	}

	public PriroraPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		requestFocus();
		PlayerPresenter.getInstance().setContext(context);
		mContext = context;
		setBackgroundColor(Color.TRANSPARENT);
		registerController(context);
		init();
	}

	public PriroraPlayer(Context context) {
		super(context);
		requestFocus();
		PlayerPresenter.getInstance().setContext(context);
		mContext = context;
		setBackgroundColor(Color.TRANSPARENT);
		registerController(context);
		init();
	}

	/**
	 * 设置自定义的播放器父类
	 * 
	 * @param layout
	 */
	public void setGPVideoViewContainer(ViewGroup layout) {
		// Must be set before setIsFullScreen is called, and should be the layout that currently
		// holds this view, because exiting full screen adds the view back here.
		mVDVideoViewContainer = layout;
	}

	public void setPlayerStopListener(ExtPlayerListeners.OnPlayerBackStopListener listener) {
		// Each listener setter stores the callback in the presenter's ExtPlayerListeners; when no
		// presenter is registered for this Context, for instance after release(false), the
		// listener is dropped silently.
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setPlayerBackStopListener(listener);
		}
	}

	public void setCompletionListener(ExtPlayerListeners.OnPlayerCompletionListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnPlayerCompletionListener(listener);
		}
	}

	public void setOnPlayerPreparedListener(ExtPlayerListeners.OnPlayerPreparedListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setPlayerPreparedListener(listener);
		}
	}

	public void setOnPlayerTo4GExitStopListener(
			ExtPlayerListeners.onPlayerTo4GExitStopListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnPlayerTo4GExitStopListener(listener);
		}
	}

	public void setPlayerInExit4GWlanListener(ExtPlayerListeners.OnPlayerInExit4GWlanListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setPlayerInExit4GWlanListener(listener);
		}

	}

	/**
	 * Removes the Context-to-presenter registration made by registerController; only
	 * release(false) calls it.
	 */
	private void unRegisterController(Context context) {
		PriroraPlayerPresenter.unRegister(context);
	}

	/**
	 * 设置播放器错误监听
	 */
	public void setErrorListener(ExtPlayerListeners.OnPlayerErrorListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setPlayerErrorListener(listener);
		}
	}
	
	/**
	 * 设置播放日志回调
	 */
	public void setPlayerLogsListener(ExtPlayerListeners.OnPlayerLogsListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnPlayerLogsListener(listener);
		}
	}

	public void setFullScreenListener(ExtPlayerListeners.OnFullScreenListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnFullScreenListener(listener);
		}
	}

	/**
	 * 设置播放器信息监听，用于外部获取播放器内部信息
	 * 
	 * @param listener
	 */
	public void setInfoListener(ExtPlayerListeners.OnPlayerInfoListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setPlayerInfoListener(listener);
		}
	}

	/**
	 * 设置播放器接收弹幕关注信息监听
	 * 
	 * @param listener
	 */
	public void setOnReceiveMessage(ExtPlayerListeners.OnReceiveMessageListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnDanmuReceiveMessageListener(listener);
		}
	}

	/**
	 * 设置播放器loading事件监听
	 * 
	 * @param listener
	 *            监听回调，可获得播放器loading状态
	 */
	public void setOnLoadingListener(ExtPlayerListeners.OnLoadingListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnLoadingListener(listener);
		}
	}

	public void setOnDanmuSendResultListener(ExtPlayerListeners.OnDanmuSendResultListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnDanmuSendResultListener(listener);
		}
	}

	public void setOnPlayerTouchListener(ExtPlayerListeners.OnPlayerTouchListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnPlayerTouchListener(listener);
		}
	}

	public void setOnTopShowListener(ExtPlayerListeners.OnTopPanelShowChangeListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnTopPanelShowChangeListener(listener);
		}
	}

	public void setLiveBackStatusListener(ExtPlayerListeners.OnLiveBackStatuListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setLiveBackStatusListener(listener);
		}
	}

	public void setOnDanmuInfoListener(ExtPlayerListeners.OnDanmuInfoListener listener) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			ExtPlayerListeners extListens = presenter.getExtListener();
			extListens.setOnDanmuInfoListener(listener);
		}
	}

	/**
	 * 设置播放器初始化参数
	 * 
	 * @param params
	 */
	public void initPlayer(Map<String, Object> params) {
		// The ENVIRONMENT value is cast to Integer and unboxed, so a value of another type throws
		// ClassCastException and a null value throws NullPointerException.
		if (null != params && !params.isEmpty()) {
			if (params.containsKey(ENVIRONMENT)) {
				setPlayerEnvironment((Integer)params.get(ENVIRONMENT));

			}
		}
	}

	/**
	 * 重置控制台状态
	 */
	public void notifyHideControllerBar() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			// Uses the presenter's DEFAULT_DELAY, whereas setShowControlBar(false) and the key
			// handler pass a delay of 0.
			presenter.notifyHideControllerBar(
					PriroraPlayerPresenter.DEFAULT_DELAY);
		}
	}

	/**
	 * 连接直播间，直播状态下（播放直播）有用
	 * 
	 * @param params
	 * 
	 */
	public void connection(Map<String, Object> params) {
		// A null or empty map is ignored, so no connection request reaches the presenter.
		if (null != params && !params.isEmpty()) {
			PriroraPlayerPresenter presenter = PriroraPlayerPresenter
					.getInstance(mContext);
			if (presenter != null) {
				presenter.notifyConnection(params);
			}
		}
	}

	/**
	 * 播放
	 * 
	 * @param path
	 *            url
	 * @param playMethod
	 *            PlayMethod
	 */
	public void play(String path, int playMethod) {
		// Position 0 means no seek, because play() only marks a seek when position > 0.
		play(path, playMethod, 0l);
	}

	/**
	 * 发送文本消息（弹幕，关注等）
	 * 
	 * @param user_id
	 *            用户id
	 * @param message
	 *            文字信息
	 */
	public void sendTextMessage(String user_id, String message) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			presenter.sendTextMessage(user_id, message);
		}
	}

	/**
	 * 重连网络,同connection接口
	 * 
	 * @param params
	 * 
	 */
	public void reconnection(Map<String, Object> params) {
		if (null != params && !params.isEmpty()) {
			PriroraPlayerPresenter presenter = PriroraPlayerPresenter
					.getInstance(mContext);
			if (presenter != null) {
				// Notifies reconnection first and then the toggle state, both with the same map.
				presenter.notifyReConnection(params);
				presenter.notifyToggleState(params);
			}
		}
	}

	/**
	 * 播放未知类型
	 * 
	 * @param path
	 *            url
	 */
	public void play(String path) {
		// Uses UNKNOW, for which initVideo removes the old control layer and inflates no new one.
		play(path, PlayMethod.UNKNOW, 0l);
	}

	/**
	 * 播放未知类型
	 * 
	 * @param path
	 *            url
	 * @param position
	 *            跳转时间到指定点
	 */
	public void play(String path, long position) {
		play(path, PlayMethod.UNKNOW, position);
	}

	/**
	 * 设置用户id
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			VideoData videoData = presenter.getCurrentVideo();
			// The current VideoData is used without a null check, so the presenter must already
			// hold a current video.
			videoData.setUser_id(userId);
		}
	}

	/**
	 * 开启弹幕
	 * 
	 * @param isShow
	 */
	public void setShowDanmu(boolean isShow) {
		PriroraPlayerPresenter controller = PriroraPlayerPresenter
				.getInstance(mContext);
		if (controller != null) {
			if (isShow) {
				controller.notifyDanmuShow();
			} else {
				controller.notifyDanmuHide();
			}
		}
	}

	/**
	 * 播放
	 * 
	 * @param path
	 *            url
	 * @param playMethod
	 *            PlayMethod
	 * @param position
	 *            跳转时间到指定点
	 */
	public void play(String path, int playMethod, long position) {
		// 确认播放类型时需要的初始化
		mPlayPath = path;
		// Records path and method first, because initVideo reads mPlayMethod later to choose the
		// control layout.
		mPlayMethod = playMethod;
		if (mVDVideoViewLayerData != null) {
			// Old layer contexts are dropped here, before initVideo adds the one for the new
			// playback, so contexts do not pile up across play() calls.
			mVDVideoViewLayerData.removeLayer();
		}
		// A new view is created when none exists (first call or after release) or when the method
		// is OTHER; otherwise the existing view is reused whatever playMethod is now, e.g. a view
		// created for LIVE stays in place for a later VIDEO call.
		if (null == mVideoView || playMethod == PlayMethod.OTHER) {
			if (mVideoView != null) {
				mVideoView.stopPlayback();
				removeView((View) mVideoView);
			}
			// 创建视频view
			mVideoView = PriroraPlayerPresenter.create(mContext, playMethod);
			PriroraPlayerPresenter controller = PriroraPlayerPresenter
					.getInstance(mContext);
			if (controller != null) {
				controller.setContext(mContext);
			}
		}
		// Attach only while detached, so a reused view that is still a child is not added twice.
		if (((View) mVideoView).getParent() == null) {
			addVideoView(mVideoView, playMethod);
		}

		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			VideoData videoData = presenter.getCurrentVideo();
			// Stamps the start time of this play request on the presenter's current video.
			videoData.mFirstTime = System.currentTimeMillis();
			// Example: play(url, VIDEO, 15000) sets mNeedSeekTo and mVideoPosition = 15000, while
			// 0 or a negative position leaves the previous seek fields untouched.
			if (position > 0) {
				videoData.mNeedSeekTo = true;
				videoData.mVideoPosition = position;
			}
			// 停止当前播放
			VideoContract.IGPVideoView mVideoView = presenter.getVideoView();
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}

			// Rebuilds the control layer for mPlayMethod before loading is shown and before the
			// path reaches the presenter.
			initVideo();
			// 显示加载中
			presenter.notifyShowLoading();

			// The long position is narrowed to int; values beyond Integer.MAX_VALUE keep only
			// their low 32 bits.
			presenter.setVideoPath(path, playMethod, (int) position);

			// Registers this view so that onEndingPlayBackState can restart playback when the
			// presenter reports the end.
			presenter.getExtListener().setmEndingPlayBackListener(this);

		}
	}

	/**
	 * 是否记住上次清晰度
	 */
	public void setClarityRememeber(boolean isRemember) {
		PriroraPlayerPresenter controller = PriroraPlayerPresenter
				.getInstance(mContext);
		if (controller != null) {
			controller.setRememberClarity(isRemember);
		}
	}

	/**
	 * 播放器是否全屏
	 * 
	 * @return
	 */
	public boolean isPlayerFull() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		// Reports false when no presenter is registered.
		return presenter == null ? false : presenter.isPlayerFullScreen();
	}

	/**
	 * 播放器全屏切换
	 * 
	 * @param isHSensor
	 *            true：全屏
	 */
	public void setPlayerOriention(boolean isHSensor) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			// Only updates the presenter's state; unlike setIsFullScreen it neither moves this
			// view between parents nor changes mIsFullScreen.
			presenter.setIsFullScreen(isHSensor);
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);

	}

	/**
	 * 设置播放前title，分享，back键是否显示
	 * 
	 * @param isShow
	 */
	public void setPreShow(boolean isShow) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			if (isShow) {
				presenter.notifyShowPreTopControllerBar();
			} else {
				presenter.notifyHidePreTopControllerBar();
			}
		}
	}

	/**
	 * 设置控制台是否显示
	 * 
	 * @param isShow
	 */
	public void setShowControlBar(boolean isShow) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			if (isShow) {
				// Hiding passes delay 0, whereas notifyHideControllerBar() uses DEFAULT_DELAY.
				presenter.notifyShowControllerBar(false);
			} else {
				presenter.notifyHideControllerBar(0);
			}
		}
	}

	/**
	 * 释放播放器
	 * 
	 * @param isOnlyReloadVideo
	 *            true：仅播放器释放
	 */
	public void release(boolean isOnlyReloadVideo) {
		// The video view and control layer are detached first; mVideoView is then nulled in both
		// branches, so the next play() builds a fresh view.
		removeView((View) mVideoView);
		if (layer != null) {
			removeView(layer);
		}
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		// true keeps the presenter registered through release_little(), so listeners and setters
		// keep working; false releases and unregisters it.
		if (isOnlyReloadVideo) {
			if (presenter != null) {
				presenter.release_little();
			}
			mVideoView = null;
		} else {
			if (presenter != null) {
				presenter.release();
			}
			unRegisterController(mContext);
			mVideoView = null;
		}
	}

	/**
	 * 反注册屏幕旋转
	 */
	public void unRegisterSensorManager() {
		// Guards against a missing orientation presenter before unregistering its sensor handling.
		if (PlayerOrientationModePresenter.getInstance() != null) {
			PlayerOrientationModePresenter.getInstance()
					.unRegisterSensorPresenter();
		}
	}

	public void onStop() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (null != presenter) {
			// Pauses first and then stops playback, both through the presenter.
			presenter.pause();
			presenter.stop();
		}
	}

	/**
	 * 获取当前播放时间
	 * 
	 * @return
	 */
	public long getCurrentPosition() {
		PriroraPlayerPresenter playerPresenter = PriroraPlayerPresenter
				.getInstance(mContext);
		// Both branches return the presenter's value unchanged; 0 also comes back when no
		// presenter is registered.
		long postion = 0;
		if (null != playerPresenter) {
			postion = playerPresenter.getCurrentPosition();
			if (postion == 0) {
				return 0;
			} else {
				return postion;
			}
		}
		return postion;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Maps DPAD and remote keys to player actions, and returns true (consumed) for every
		// handled key, even when a live stream ignores it.
		Logger.i("PriroraPlayeronKeyDown keyCode = %d", keyCode);
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		VideoData videoData = null;
		if (presenter != null) {
			videoData = presenter.getCurrentVideo();
		}
		// Without a current video the key falls through to the default FrameLayout handling.
		if (videoData == null) {
			return super.onKeyDown(keyCode, event);
		} else {
			// 点击确定键
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				// Centre or Enter toggles between play and pause.
				presenter.notifyPlayOrPause();
			}// 点击 键盘左键
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				Logger.i("PriroraPlayeronKeyDown KEYCODE_DPAD_LEFT = %d ",
						keyCode);
				// Seeking with left and right applies only to on-demand video; for live streams
				// the key is still consumed and nothing happens.
				if (!videoData.mIsLive) {
					// 后退
					presenter.notifyKeyChangeProgress(true);
				}
			}// 点击键盘右键
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				Logger.i(
						"PriroraPlayeronKeyDown KEYCODE_DPAD_RIGHT  =  %d",
						keyCode);
				if (!videoData.mIsLive) {
					// 快进
					presenter.notifyKeyChangeProgress(false);
				}
			}// 返回键
			else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back on a live stream: with no focused child it returns false without hiding the
				// bar, so the host can handle Back; otherwise it hides the bar at once and
				// consumes the key.
				if (videoData.mIsLive) {
					if (getFocusedChild() == null) {
						return false;
					}
					presenter.notifyHideControllerBar(0);
					return true;
				} else {
					Logger.i(
							"PriroraPlayeronKeyDown getFocusedChild() == null = "
									+ (getFocusedChild() == null));
					// Back on on-demand video hides the bar in both cases, and consumes the key
					// only when a child has focus.
					if (getFocusedChild() == null) {
						presenter.notifyHideControllerBar(0);
						return false;
					} else {
						presenter.notifyHideControllerBar(0);
						return true;
					}
				}
			}// 上下键
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				Logger.i("PriroraPlayeronKeyDown KEYCODE_DPAD_UP  = %d",
						keyCode);
				// Up and down reveal the controller bar for on-demand video only; the key is
				// consumed in both cases.
				if (!videoData.mIsLive) {
					// 显示控制条
					presenter.notifyShowControllerBar(true);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

		return true;
	}

	public void setIsFullScreen(boolean isFullScreen) {
		// The flag is set before reparenting, so it changes even when the container is null and no
		// move takes place.
		mIsFullScreen = isFullScreen;
		this.setIsFullScreen(isFullScreen, false);
	}

	/**
	 * 设置顶部全屏按钮 隐藏/展示
	 */
	public void setFullScreenImageGone(boolean visibility) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			presenter.setFullScreenImageGone(visibility);
		}
	}

	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	public void onStart() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (null != presenter) {
			presenter.onStart();
		}
	}

	public void onResume() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (null != presenter) {
			presenter.onResume();
		}
	}

	public void onLiveResume() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (null != presenter) {
			presenter.onLiveResume();
		}
	}

	public void onLivePause() {
	}

	public void onPause() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (null != presenter) {
			// Pausing the host suspends the presenter rather than calling pause().
			presenter.suspend();
		}
	}

	public void onRestart() {
	}

	public boolean onVDKeyDown(int keyCode, KeyEvent event) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			// Unlike onKeyDown, hands the whole event to the presenter and returns its answer;
			// false when no presenter exists.
			return presenter.onKeyEvent(event);
		}
		return false;
	}

	/**
	 * 播放器是否正在播放
	 * 
	 * @return
	 */
	public boolean getIsPlaying() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			return presenter.getIsPlaying();
		}
		return false;
	}

	/**
	 * 播放器当前运行状态
	 * 
	 * @return
	 */
	public int getPlayerStatus() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			return presenter.getPlayerStatus();
		}
		// 0 is returned when no presenter is registered.
		return 0;
	}

	/**
	 * 设置播放器所处的环境
	 * 
	 * @param environment
	 */
	public static void setPlayerEnvironment(int environment) {
		// Static: sets the build type for both the network Host and the danmu Host, so it affects
		// every player in the process.
		Host.BUILD_TYPE = environment;
		cn.com.prirora.danmu.presenter.Host.DANMU_BUILD_TYPE = environment;
	}

	/**
	 * 设置是否重播
	 * 
	 * @param isLoop
	 */
	public void setLoop(boolean isLoop) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			presenter.setLoop(isLoop);
		}
	}

	/**
	 * 设置播放器声音
	 * 
	 * @param mute
	 */
	public void setVolume(boolean mute) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			presenter.setVolume(mute);
		}
	}

	/**
	 * 设置是否使用MediaCodec解码
	 * 
	 * @param isUse
	 */
	public void setUseMediaCodec(boolean isUse) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			presenter.setUseMediaCodec(isUse);
		}
	}

	/**
	 * 控制台屏蔽手势
	 * 
	 * @param isLimit
	 *            true:屏蔽
	 */
	public void setLimitGest(boolean isLimit) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			presenter.setLimitGest(isLimit);
		}
	}

	private void changeToRoot(View view) {
		// mContext is cast to Activity below, so this only works for views created with an
		// Activity context.
		if (null == mContext || null == view) {
			return;
		}
		Activity mActivity = ((Activity) mContext);
		ViewGroup vgRoot;
		if (mExternalFullScreenContainer == null) {
			vgRoot = (ViewGroup) mActivity
					.findViewById(android.R.id.content);
		} else {
			vgRoot = mExternalFullScreenContainer;
			mExternalFullScreenContainer.setVisibility(View.VISIBLE);
		}

		if (vgRoot != null) {
			try {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// The view is added filling the root; exceptions thrown by addView, such as the
				// view already having a parent, are printed and swallowed.
				vgRoot.addView(view, lp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds the full-screen container once per instance, hidden until a switch to full screen.
	 */
	private void init() {
		mVideoFullScreenContainer = new LinearLayout(mContext);
		mVideoFullScreenContainer.setOrientation(LinearLayout.HORIZONTAL);
		mVideoFullScreenContainer.setBackgroundColor(Color.TRANSPARENT);
		mVideoFullScreenContainer.setVisibility(View.GONE);
		if (mIsCanPopupWindow) {
			mPopupWindow = new PopupWindow(PriroraPlayer.this,
					mPopupWindowWidth, mPopupWindowHeight, true);
			mPopupWindow.setFocusable(true);
		}
	}

	/**
	 * One presenter per Context: a second player built in the same Context finds the registered
	 * one and shares it.
	 */
	private void registerController(Context context) {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(context);
		if (null == presenter) {
			presenter = new PriroraPlayerPresenter(context);
			PriroraPlayerPresenter.register(context, presenter);
		}
	}

	private void initVideo() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// VIDEO and OTHER inflate simple_control_layer and LIVE inflates
		// simple_control_layer_live; UNKNOW removes the old layer without inflating a new one,
		// leaving `layer` pointing at a detached view.
		if (mPlayMethod == PlayMethod.VIDEO) {
			if (layer != null) {
				removeView(layer);
			}
			layer = (GPVideoViewLayer) inflater.inflate(
					R.layout.simple_control_layer, null);
			// Added visible, after the video view, which sits at index 0, so the controls draw
			// above the video.
			addView(layer, false);
			GPVideoViewLayerContext conext = new GPVideoViewLayerContext();
			layer.mIsVertical = true;
			conext.addSimpleItem(layer);
			mVDVideoViewLayerData.addLayerContext(conext);
		} else if (mPlayMethod == PlayMethod.LIVE) {
			if (layer != null) {
				removeView(layer);
			}
			layer = (GPVideoViewLayer) inflater.inflate(
					R.layout.simple_control_layer_live, null);
			addView(layer, false);
			GPVideoViewLayerContext conext = new GPVideoViewLayerContext();
			layer.mIsVertical = true;
			conext.addSimpleItem(layer);
			mVDVideoViewLayerData.addLayerContext(conext);
		} else if (mPlayMethod == PlayMethod.OTHER) {
			if (layer != null) {
				removeView(layer);
			}
			layer = (GPVideoViewLayer) inflater.inflate(
					R.layout.simple_control_layer, null);
			addView(layer, false);
			GPVideoViewLayerContext conext = new GPVideoViewLayerContext();
			layer.mIsVertical = true;
			conext.addSimpleItem(layer);
			mVDVideoViewLayerData.addLayerContext(conext);
		} else if (mPlayMethod == PlayMethod.UNKNOW) {
			if (layer != null) {
				removeView(layer);
			}
		}
	}

	/**
	 * Replaces the control layer with live_preview_layout; since `layer` is not cleared, each
	 * further call adds another preview view.
	 */
	public void removeLayer() {
		if (layer != null) {
			removeView(layer);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View root = inflater.inflate(R.layout.live_preview_layout, null);
			addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * 设置播放视图为全屏模式，使用指定的容器
	 * 
	 * @param container
	 * @param isFullScreen
	 */
	private void setIsFullModeUsingContainer(ViewGroup container,
			boolean isFullScreen) {
		if (container == null) {
			Logger.e("videoview" + "---setIsFullMode---container--return null");
			return;
		}
		// Captured only once, from this view's current params, and reused for every later return
		// to the container.
		if (mVideoViewParams == null) {
			Logger.e("videoview---setIsFullMode---mVideoViewParams--return null");
			mVideoViewParams = getLayoutParams();
		}
		// When play() has created mVideoView, the reparenting is bracketed by
		// beginChangeParentView and endChangeParentView.
		if (mVideoView != null) {
			// Bracketed by endChangeParentView at the end so the video view is told that its
			// ancestors are being moved.
			mVideoView.beginChangeParentView();
		}
		if (mVideoFullScreenContainer != null) {
			// Empties the full-screen container, which also detaches this view from it when
			// leaving full screen.
			mVideoFullScreenContainer.removeAllViews();
		}
		// The container is attached to the root only the first time; later switches reuse that
		// attachment.
		if (mVideoFullScreenContainer.getParent() == null) {
			changeToRoot(mVideoFullScreenContainer);
		}
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			// The presenter hears about the orientation change before the view hierarchy is
			// rearranged.
			presenter.notifyScreenOrientationSwitch(isFullScreen);
			if (mVideoView != null && mVideoView.isPlaying()) {
				presenter.notifyOnShowHideADContainer(true);
			}
		}
		if (isFullScreen) {
			if (mExternalFullScreenContainer != null) {
				mExternalFullScreenContainer.setVisibility(View.VISIBLE);
			}
			mVideoFullScreenContainer.setVisibility(View.VISIBLE);
			// This view is detached from its normal container and then added to fill the
			// full-screen container.
			container.removeView(PriroraPlayer.this);
			mVideoFullScreenContainer.addView(PriroraPlayer.this,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			if (mExternalFullScreenContainer != null) {
				mExternalFullScreenContainer.setVisibility(View.GONE);
			}
			mVideoFullScreenContainer.setVisibility(View.GONE);

			// After a full-screen period the removeAllViews above left this view without a parent,
			// so it is re-added here; if it never left the container, getParent() is non-null and
			// it is not added twice.
			if (getParent() == null) {
				container.addView(PriroraPlayer.this, mVideoViewParams);
			}
		}
		if (mVideoView != null) {
			mVideoView.endChangeParentView();

			// A video layout is requested after the move so the video resizes to its new parent.
			mVideoView.requestVideoLayout();
		}
	}

	/**
	 * 设置播放视图为全屏模式
	 * 
	 * @param isFullScreen
	 */
	private void setIsFullScreen(boolean isFullScreen, boolean init) {
		// The init argument is false from the only caller, so the full-screen callback always
		// fires.
		if (mVDVideoViewContainer == null) {
			Logger.e("videoview setIsFullScreen mVDVideoViewContainer return null");
		} else {
			setIsFullModeUsingContainer(mVDVideoViewContainer, isFullScreen);

			// The count is compared with 1 before the increment below, so a count that reaches 1
			// on this call only clears manual mode on the next call.
			if (PlayerOrientationModePresenter.getInstance().mInHandNum == 1) {
				PlayerOrientationModePresenter.getInstance().setIsManual(false);
			}

			if (PlayerOrientationModePresenter.getInstance().getIsFromHand()) {
				PlayerOrientationModePresenter.getInstance().mInHandNum++;

			}

			PlayerOrientationModePresenter.getInstance()
					.setIsFullScreen(isFullScreen);

			if (!init) { // 初始化不响应回调
				PriroraPlayerPresenter presenter = PriroraPlayerPresenter
						.getInstance(mContext);
				// Reports the new state together with whether the switch came from the hand flag.
				if (presenter != null)
					presenter.notifyFullScreen(isFullScreen,
							PlayerOrientationModePresenter.getInstance()
									.getIsFromHand());
			}
		}
	}

	/**
	 * 回看返回直播
	 */
	public void backToLive() {
		PriroraPlayerPresenter presenter = PriroraPlayerPresenter
				.getInstance(mContext);
		if (presenter != null) {
			presenter.backToLive();
		}
	}

	private void addVideoView(VideoContract.IGPVideoView videoView, int type) {
		if (videoView != null) {
			setBackgroundColor(Color.parseColor("#1A1A1C"));
			// Every branch adds the view at index 0 with the same centred MATCH_PARENT params, so
			// the video always sits below the control layer.
			if (videoView instanceof IjkVideoView
					&& type == PlayMethod.VIDEO) {
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				addView((IjkVideoView) videoView, 0, lp);
			} else if (videoView instanceof IjkLiveVideoView
					&& type == PlayMethod.LIVE) {
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				addView((IjkLiveVideoView) videoView, 0, lp);
			} else if (videoView instanceof IjkVideoView
					&& type == PlayMethod.UNKNOW) {
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				addView((IjkVideoView) videoView, 0, lp);
			} else if (videoView instanceof IjkVideoView
					&& type == PlayMethod.OTHER) {
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				addView((IjkVideoView) videoView, 0, lp);
			} else {
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				addView((View) videoView, 0, lp);
			}
		}
	}

	/**
	 * Visibility is set from the flag and the layer is added filling this view.
	 */
	private void addView(GPVideoViewLayer sideLayer, boolean gone) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (gone) {
			sideLayer.setVisibility(View.GONE);
		} else {
			sideLayer.setVisibility(View.VISIBLE);
		}
		if (sideLayer != null) {
			addView(sideLayer, params);
		}
	}

	@Override
	public void onEndingPlayBackState(String path) {
		// A live view is released and all children are removed, then play() with OTHER forces a
		// fresh video view and control layer for the path.
		if (mVideoView instanceof IjkLiveVideoView) {
			((IjkLiveVideoView) mVideoView).release(true);
			removeAllViews();
		}
		play(path, PlayMethod.OTHER);
	}
}
