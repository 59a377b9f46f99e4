/*
 * Drives one video view per Context, either a live programme or an on-demand video. It fetches
 * play info through MediaServicePresenter and gets the answer back through the
 * MediaServiceCallback methods. From that it picks a URL: playlists go through M3u8ContentParser,
 * live streams come from the rtmp or hls lists, and any other path plays directly. It then reacts
 * to the view's prepared, info, error and completion callbacks by updating VideoData and
 * PlayerData and forwarding UI events to PlayerListeners and ExtPlayerListeners. mMessageHandler
 * runs the heartbeat log, the one-second progress loop and the live count-down. TimeOutHandler
 * fires delayed timeouts that stop playback and report an error unless stopTimeoutMessage removes
 * them first. Presenters are kept in a static map keyed by Context and touched only on the main
 * thread. create() sets up the view and listeners before playback, and release() tears them down.
 */
package cn.com.prirora.player.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.com.prirora.codec.widget.IGPMediaPlayer;
import cn.com.prirora.log.core.Logger;
import cn.com.prirora.mediaaction.utils.NetworkBroadcastReceiver;
import cn.com.prirora.mediaaction.utils.PlayerLightingPresenter;
import cn.com.prirora.mediaaction.utils.PlayerOrientationModePresenter;
import cn.com.prirora.mediaaction.utils.PlayerResolutionPresenter;
import cn.com.prirora.mediaaction.utils.PlayerScreenOrientationPresenter;
import cn.com.prirora.mediaaction.utils.PlayerSoundPresenter;
import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;
import cn.com.prirora.mediaaction.utils.Utils;
import cn.com.prirora.mediaaction.view.GPVideoSwitchClarityButton;
import cn.com.prirora.mediaservice.core.MediaSerivce;
import cn.com.prirora.mediaservice.model.LiveData;
import cn.com.prirora.mediaservice.model.LiveTime;
import cn.com.prirora.mediaservice.model.M3u8ContentParser;
import cn.com.prirora.mediaservice.model.Playback;
import cn.com.prirora.mediaservice.model.ResolutionData;
import cn.com.prirora.mediaservice.presenter.MediaServiceCallback;
import cn.com.prirora.mediaservice.presenter.MediaServicePresenter;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.ExtPlayerListeners;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.model.PlayerData;
import cn.com.prirora.player.model.VideoData;
import cn.com.prirora.video.presenter.VideoContract;
import cn.com.prirora.video.widget.media.IjkLiveVideoView;
import cn.com.prirora.video.widget.media.IjkVideoView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Registers itself as every player callback of the view in create() and as the
 * MediaServiceCallback of its own MediaSerivce, so all results come back into this one object.
 */
public class PriroraPlayerPresenter implements MediaServiceCallback, IGPMediaPlayer.OnVideoSizeChangedListener,
		IGPMediaPlayer.OnBufferingUpdateListener, IGPMediaPlayer.OnCompletionListener, IGPMediaPlayer.OnErrorListener, IGPMediaPlayer.OnInfoListener,
		IGPMediaPlayer.OnPreparedListener, IGPMediaPlayer.OnSeekCompleteListener, GPVideoSwitchClarityButton.EasySwitcherCallbackImpl{
	private static final String TAG = "PriroraPlayerPresenter";
	private static final long VIDEO_NORMAL_TIME_OUT = 30000;
	private static final long VIDEO_LIVE_TIME_OUT = 40000;
	/**
	 * NET_TIME_OUT and CHECK_LIVE_TIME_OUT are message codes for mTimeOutHandler, while
	 * HEARD_BEAT, COUNT_DOWN_FINISHED and MESSAGE_UPDATE_PROGRESS are codes for mMessageHandler.
	 * NET_TIME_OUT and HEARD_BEAT are both 1, so they must stay on separate handlers or one would
	 * remove the other's messages.
	 */
	private static final int NET_TIME_OUT = 1;
	private static final int CHECK_LIVE_TIME_OUT = 3;
	private static final int COUNT_DOWN_FINISHED = 4;
	/**
	 * Delay in ms for the timeout messages posted by setVideoPath, setVideoUrl, resume,
	 * onSelectItem, onInfo and NetChangeListener. The field is static and not final, so one value
	 * is shared by all presenters.
	 */
	private static long VIDEO_TIME_OUT = 50000;
	private static final int HEARD_BEAT = 1;
	private static final int DEFAULT_HEARD_BEAT_DELAY = 30000;
	private static final long CHECK_LIVE_TIME_GAP = 1000 * 30;

	public static final int MESSAGE_UPDATE_PROGRESS = 0;

	/**
	 * Each Context maps to at most one presenter. register, unRegister, getInstance and create
	 * throw unless called on the main thread, and an entry stays in the map until unRegister
	 * removes it.
	 */
	private static Map<Context, PriroraPlayerPresenter> mControllers = new HashMap<Context, PriroraPlayerPresenter>();
	private Map<String, Object> mAuthConfigMap;
	private VideoContract.IGPVideoView mVideoView = null;
	public PlayerListeners mListeners = null;
	/**
	 * Delay for startTimeoutMessage only. The other timeout posts use VIDEO_TIME_OUT.
	 */
	public static int DEFAULT_DELAY = 5000;
    /**
     * Set in onPrepared when a completed on-demand video is prepared again and paused. play() then
     * logs "start_reload" instead of "play_start".
     */
    private boolean isReload = false;
    /**
     * Set by onSeekComplete. While it is true, onInfo skips the buffer logs and play() skips its
     * start logs. The next buffering end or timeout clears it.
     */
    private boolean isSeek = false;
    private Handler mMessageHandler = null;
    private TimeOutHandler mTimeOutHandler = null;
    private MediaSerivce mMediaService = null;
    public MediaServicePresenter mMediaServicePresenter = null;
    /**
     * Replaced in the constructor and by setVideoData, so callers should read it through
     * getCurrentVideo rather than keep a reference.
     */
    public VideoData mVideoData = new VideoData();
    public PlayerData mPlayerData = new PlayerData();
    private Context mContext = null;
    /**
     * True between onPrepared and suspend. While it is false, play() shows the loading indicator
     * first.
     */
    private boolean mPrepared;
    /**
     * Position in ms to seek to once an on-demand video is prepared. It is set by setVideoPath and
     * reset to 0 by release and release_little.
     */
    private int mSeekInPrepared;
    /**
     * Chooses which first-frame event onInfo logs. True right after setVideoPath gives
     * "first_frame". False after resume, suspend, onPause or a clarity switch gives a reload or
     * clarity-change event.
     */
    private boolean mIsFirstFrame;
    public float mProgressRate;//用于点播手势拖屏时时间与屏幕滑动的比例
    private boolean isFirstPlay;
    private long mEndLoadTime;
    private long mStartLoadTime;
    private boolean mIsGone;
    private boolean mIsLoading;
    private Playback mPlayback;
	private LiveTimeCountDownTimer mCountDown;
	/**
	 * Last result of judgeLiveTime: NO_START, LIVING, FINISHED, ENDING_PLAY_BACK, or 0 when the
	 * server time equals the end time. onLivePlayback and onCompletion branch on it.
	 */
	private int mLivePlayState;
	private LiveData mLiveData;
	private boolean mIsLivePlay;
	private ExtPlayerListeners mExtListeners = null;
	public boolean mIsHasSoundWidget = false;
	/**
	 * Status captured in onPause. onLiveResume skips resume when it was 9, the status stop() sets.
	 */
	private int mBeforeLivePauseState;
	/**
	 * Last buffering percent seen by onBufferingUpdate. Any change to it cancels the pending live
	 * timeout.
	 */
	private int mLastPercent;
	private long mLastPercentTime;
	/**
	 * Live programme states returned by judgeLiveTime. They are also passed as the extra of
	 * notifyError and the reason of notifyLiveEmpty.
	 */
	public final int FINISHED = 100;
	public final int NO_START = 101;
	public final int LIVING = 102;
	public final int ENDING_PLAY_BACK = 103;
	private boolean mIsLandscape;
	/**
	 * Player position in ms captured when the clarity changes, so the new stream starts where the
	 * old one was.
	 */
	private long mVideoClarityPosition;
	/**
	 * Limits the ExtPlayerListeners 4G notice to once per play(). notifyIn4GWlan raises it and
	 * play() resets it.
	 */
	private int mWlanCount;
	/**
	 * When true, the parser result plays the clarity tag saved under "preClarity" instead of the
	 * resolution presenter's current tag.
	 */
	private boolean mRememberClarity = true;
	//播放资源错误的标志
	private boolean mSourceVideoError = false;
    private Pattern mPatter = Pattern.compile("^\\d*$");
    /**
     * Gate for rescheduling MESSAGE_UPDATE_PROGRESS. startUpdateMessage sets it and
     * stopUpdateMessage clears it.
     */
    private boolean mIsUpdateProgress = false;
    //数据缓冲百分比
    private int mBufferPercent;
    //没有点击的重试次数
    private int mRetryTimes = 0;
    //是否播放过，用于会区分首次播放时的重试
    private boolean mIsPlayed = false;
	/**
	 * Warm-video state used while a live programme has not started. mWarmVideoPath is the first
	 * address from onPlayback. mPlayWarmVideoPath is the variant chosen from the parsed playlist,
	 * which resume reuses. mErrorWarmVideo marks a failed warm lookup. mWarmCount counts parser
	 * results, so the empty-live notice is only sent on the first one.
	 */
	private String mWarmVideoPath;
	private String mPlayWarmVideoPath;
	private boolean mErrorWarmVideo;
	private int mWarmCount;
    private int mADTickerSecNum = -1000;
    /**
     * Returned by getScreen when there is no context, so callers get {0, 0} instead of null.
     */
    private int[] mTmpArr = new int[]{0, 0};
   
    public boolean mADIsFromStart = false;
    
    public int mADConfigEnum = 0;
    
	//制定在哪暂停
	private int mWhereTopause = 0;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the presenter.
	 */
	private Handler mMainHander = new Handler();
    
    private boolean mIsBottomPannelHiding = false;

    public NetworkBroadcastReceiver mReciever = new NetworkBroadcastReceiver();
    
    /**
     * Posted 1000 ms after each volume key press. handleVolumeKey removes the earlier post first,
     * so repeated presses keep the sound bar visible.
     */
    private Runnable mSoundDisapperRunnable = new Runnable() {
		@Override
		public void run() {
			notifySoundSeekBarVisible(false);
			//通知发送广播隐藏声音 UI
			mListeners.notifySoundVisible(false);
		}
	};// 定义界面消失对象
    
	/**
	 * Set by notifyFullScreen. Vertical scroll gestures are forwarded only while it is true.
	 */
	private boolean misFullScreen;
	private boolean mIsSwitchClarity;
	/**
	 * Same as the three-argument form with no start position.
	 */
	public void setVideoPath(String id,int method){
		setVideoPath(id,method,0);
	}
	/**
	 * Starts a new play session. It resets per-play flags, cancels any live count-down, clears
	 * pending heartbeats and timeouts, creates a new session UUID, shows loading and posts a user
	 * log, then dispatches on method. Method 1 asks the service for media data (answered in
	 * onPlayback), method 0 asks for live data (answered in onLivePlayback), and -1 or 2 treat id
	 * as a path and play it directly. Any other method only shows loading. An empty id reports an
	 * error with NO_START and starts nothing.
	 */
	public void setVideoPath(String id,int method,int seekMills){
		mWarmCount = 0;
		mIsFirstFrame = true;
		mErrorWarmVideo = false;
		mSourceVideoError = false;
		// Only method 2 keeps the ending-back flag that endingPlayBack set. A replay started that
		// way is still handled as a finished live programme's replay by the seek, resume and
		// progress code.
		if(method != 2){
			mVideoData.setmIsEndingBack(false);
		}
		if(mCountDown !=null){
			mCountDown.cancel();
			mCountDown = null;
		}
		if(TextUtils.isEmpty(id)){
			notifyError(mContext.getString(R.string.video_no_id),0,NO_START);
			return;
		}else {
			mMessageHandler.removeMessages(HEARD_BEAT);
			stopTimeoutMessage();
			//清空上次播放创建的UUID
			getCurrentVideo().playMethod = method;
			getCurrentVideo().mVideoId = id;
			// The UUID is written as "sid" into every log map built for this session.
			String uuidString = UUID.randomUUID().toString();
			getCurrentVideo().setUUID(uuidString);
			// Consumed in onPrepared, which seeks there for non-live videos whose VideoData asks
			// for a seek.
			mSeekInPrepared = seekMills;
    		notifyShowLoading();
    		postUserLogParams();
	        switch (method) {
			case -1:
				playVideo(id);
				break;
			case 1:
				// onPlayback removes this timeout when the service answers. If there is no answer
				// within VIDEO_TIME_OUT, TimeOutHandler stops playback and reports an error.
				mTimeOutHandler.sendEmptyMessageDelayed(NET_TIME_OUT, VIDEO_TIME_OUT);
				getCurrentVideo().mVideoId = id;
				setNormalLogParams(getCurrentVideo().playMethod,"start_load");
				mMediaServicePresenter.obtainMediaData(id);
				break;
			case 2:
				playVideo(id);
				break;
			case 0:
				// onLivePlayback removes this timeout. Otherwise TimeOutHandler stops live play
				// and reports an error after VIDEO_TIME_OUT.
				mTimeOutHandler.sendEmptyMessageDelayed(CHECK_LIVE_TIME_OUT, VIDEO_TIME_OUT);
				getCurrentVideo().mVideoId = id;
				setNormalLogParams(getCurrentVideo().playMethod, "start_load");
				mMediaServicePresenter.obtainLiveData(id);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Receives media data from the service. With the warm-video flag set, the data belongs to a
	 * live programme that has not started. An empty id with a message shows the not-started notice
	 * and cancels the live timeout. Otherwise the first address is played, and its playlist result
	 * later goes through the parser listener's warm branch. For normal on-demand play it cancels
	 * NET_TIME_OUT, shows the title, then either reports the service message as an error or plays
	 * the first address. Both paths read address index 0, so the list must not be empty when the
	 * id is set.
	 */
	@Override
	public void onPlayback(Playback playback) {
		if(getCurrentVideo().mIsWarmVideo){
			if(TextUtils.isEmpty(playback.getVideoId())){
				if(!TextUtils.isEmpty(playback.getMessage())){
					notifyLiveEmpty(mLiveData.getImage(),NO_START);
					mTimeOutHandler.removeMessages(CHECK_LIVE_TIME_OUT);
					mErrorWarmVideo = true;
				}
			}else{
				mWarmVideoPath = playback.getAddress().get(0);
				getCurrentVideo().setVideoData(playback);
				// Gives the resolution presenter this video's resolution list, so the clarity
				// picker matches the warm video.
				PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
				if(resolutionPresenter != null){
					resolutionPresenter.setResolutionData(getCurrentVideo().mResolutionData);
				}
				//循环播放预热视频直到直播开播
				playOnDemandVideo(mWarmVideoPath);
			}
		}else {
			setNormalLogParams(1,"play_info_loaded");
			mTimeOutHandler.removeMessages(NET_TIME_OUT);
			if (playback == null) {
				Logger.w("playback is null");
			} else {
				notifyShowVideoTitle(playback.getTitle());
				if(TextUtils.isEmpty(playback.getVideoId()) && !TextUtils.isEmpty(playback.getMessage())){
					String infoString = playback.getMessage();
					Logger.e("video message is %s",infoString);
					setErrorLogParams(getCurrentVideo().playMethod, "play_info_data", "error");
					notifyError(infoString,0,NO_START);
					getCurrentVideo().isPlayerError = true;
				}else{
					getCurrentVideo().setVideoData(playback);
					String videoPath = playback.getAddress().get(0);
					playVideo(videoPath);
				}
			}
		}
	}

	private void notifyShowVideoTitle(String title) {
		mListeners.notifyShowVideoTitle(title);
	}

	public void setFullScreenImageGone(boolean gone) {
		mIsGone = gone;
		mListeners.notifyFullScreenImageGone(gone);
	}
	public void notifyExitStopPlayer(){
		mExtListeners.notifyExitStopPlayer();
	}

	/**
	 * 点播启动配置 设置是否记住用户上次设置的清晰度
	 * @param rememberClarity true 记住用户上次设置清晰度 false 不记住
	 */
	public void setRememberClarity(boolean rememberClarity){
		this.mRememberClarity = rememberClarity;
	}

	/**
	 * Called by the clarity switcher. "preClarity" is saved on every loop pass, so the tag is
	 * stored whenever the map is non-empty, even if no key matches it. On a match, the view is
	 * reloaded with that entry's URL at the current position, a live timeout is armed, progress
	 * updates stop and the bars are hidden. The clarity-switch flag makes onInfo log
	 * "change_clarity_fisrt_frame", and the status becomes 14. Example: an on-demand video at
	 * 65000 ms switched to "hd" reloads the hd URL starting at 65000 ms.
	 */
	@Override
	public void onSelectItem(String clarityTag, Map<String, String> clarityMap, boolean isManual) {
		if(clarityMap == null || clarityMap.size() <=0){
			return;
		}
		Iterator<Entry<String, String>> iteratorvalue = clarityMap.entrySet().iterator();
	    while (iteratorvalue.hasNext()) {
	        Map.Entry<String, String> entryValue = iteratorvalue.next();
	 		String key = entryValue.getKey();
	 		String value = entryValue.getValue();
	 		SharedPreferencesUtil.saveData(mContext, "preClarity", clarityTag);
	 		if (clarityTag.equals(key)) {
            PlayerResolutionPresenter.getInstance(mContext).setResolutionTag(clarityTag);
            getCurrentVideo().setNetUrl(getCurrentVideo().getVideoUrl(clarityTag));
            notifyShowLoading();
            mVideoClarityPosition = mVideoView.getCurrentPosition();
			Log.d(TAG, "mVideoClarityPosition:"+mVideoClarityPosition);
            // A live stream at the live edge has no position worth keeping, so it restarts at 0 on
            // the new clarity.
            if (mVideoData.mIsLive && mVideoData.getmIsLiving()){
            	mVideoClarityPosition = 0;
			}
            mVideoView.setVideoPath(value,(int)mVideoClarityPosition,false);
            setNormalLogParams(getCurrentVideo().playMethod,"start_change_clarity");
            mTimeOutHandler.sendEmptyMessageDelayed(CHECK_LIVE_TIME_OUT, VIDEO_TIME_OUT);
            stopUpdateMessage();
		    mListeners.notifyHideBottomControllerBar();
			mListeners.notifyHideTopControllerBar();
			mVideoData.setmIsSwitchClarity(true);
			mIsFirstFrame = false;
			getPlayerInfo().mPlayStatus = 14;
           }
		}
	}
	
	/**
	 * Receives live data from the service. A non-empty message means the programme cannot be
	 * played live right now. If all three times are present, judgeLiveTime classifies it.
	 * Otherwise mLivePlayState keeps its previous value, which starts as 0 and falls to the error
	 * branch. An empty message means the programme is on air, so the live timeout is re-armed and
	 * setLivePlay starts the stream.
	 */
	@Override
	public void onLivePlayback(LiveData liveData) {
		setNormalLogParams(0,"play_info_loaded");
		getCurrentVideo().mIsLive = true;
		mTimeOutHandler.removeMessages(CHECK_LIVE_TIME_OUT);
        if(liveData == null){
        	notifyError(mContext.getString(R.string.tip_click_to_replay),0,FINISHED);
			getCurrentVideo().isPlayerError = true;
    		return;
    	}
        mLiveData = liveData;
        getCurrentVideo().setLiveData(liveData);
        if (!TextUtils.isEmpty(liveData.getMessage())) {
        	String message = liveData.getMessage();
        	Logger.e("video message is %s",message);
        	if (!TextUtils.isEmpty(liveData.getServer_time()) && !TextUtils.isEmpty(liveData.getStart_time()) && !TextUtils.isEmpty(liveData.getEnd_time())) {
        		mLivePlayState = judgeLiveTime(liveData.getServer_time(), liveData.getStart_time(), liveData.getEnd_time());
			}
			// Not started: a warm video id other than empty or "0" is requested through
			// obtainMediaData, and the warm flag routes its answer to the warm branch of
			// onPlayback. Without one, only the not-started notice is shown.
			if (mLivePlayState == NO_START) {
				setErrorLogParams(getCurrentVideo().playMethod, "play_info_data", "error");
				String warmVideoId = liveData.getWarm_video_id();
				if(!TextUtils.isEmpty(warmVideoId) && !warmVideoId.equals("0")){
					mMediaServicePresenter.obtainMediaData(warmVideoId);
					getCurrentVideo().mIsWarmVideo = true;
				}else{
					notifyLiveEmpty(getCurrentVideo().mThumbnailUrl, NO_START);
				}
			}else if (mLivePlayState == FINISHED) {
				//提示直播已结束
				setNormalLogParams(getCurrentVideo().playMethod, "play_end");
				notifyLiveEmpty(getCurrentVideo().mThumbnailUrl, FINISHED);
				notifyHideLoading();
				mListeners.notifyQuitGesturDector(false);
				notifyError(message,0,NO_START);
			}else if(mLivePlayState == ENDING_PLAY_BACK){
				//直播已经结束，观看回放
				endingPlayBack(false);
			}else {
				setErrorLogParams(getCurrentVideo().playMethod,"play_info_data", "error");
				notifyError(message,0,NO_START);
				notifyLiveEmpty(getCurrentVideo().mThumbnailUrl,FINISHED);
				getCurrentVideo().isPlayerError = true;
			}
		}else{
			//播放正在直播的视频
			Logger.d("%s", "节目正在进行中");
			mTimeOutHandler.sendEmptyMessageDelayed(CHECK_LIVE_TIME_OUT, VIDEO_TIME_OUT);
			notifyLivePlayChange();
			if (mLiveData != null) {
				// The times set the count-down to the programme's end; play starts at the live edge.
				mLivePlayState = judgeLiveTime(liveData.getServer_time(), liveData.getStart_time(), liveData.getEnd_time());
				// The offset is kept in seconds from the programme start, so the timeline position
				// is offset * 1000 + player position in ms.
				mLiveData.setOffsetTime(mLiveData.getDurationNow());
				mVideoData.setmIsLiving(true);
				setLivePlay(mLiveData);
			}
		}
	
	}
	
	/**
	 * 直播结束了，需要观看直播回放
	 */
	public void endingPlayBack(boolean isbeforeEnding){
		// Switches a finished live programme to its replay. When there is no hls address, status 3
		// and an end-of-live error are reported instead. With isbeforeEnding true, the view
		// reference is dropped and a notice is shown. After LIVE_PLAYBACK_DELAY_TIME (5000 ms),
		// the first hls address goes to ExtPlayerListeners with status 2. With false, that happens
		// at once. The host receives the address through notifyEndingPlayBack.
		mVideoData.setmIsLiving(false);
		mVideoData.setmIsEndingBack(true);
		notifyLiveEmpty(getCurrentVideo().mThumbnailUrl,0);
		notifyHideLoading();
		mListeners.notifyQuitGesturDector(true);
		if (mLiveData == null || mLiveData.getHlses() == null || mLiveData.getHlses().isEmpty() || mLiveData.getHlses().get(0).getAddress() == null) {
			notifyLiveBackStatusListener(3);
			notifyError(mContext.getString(R.string.live_end),0,NO_START);
			notifyLiveEmpty(getCurrentVideo().mThumbnailUrl,FINISHED);
		}else {
			if (isbeforeEnding) {
				if (mVideoView != null) {
					mVideoView = null;
				}
				notifyError(mContext.getString(R.string.live_ending_playback),0,NO_START);
				// The Handler uses the calling thread's looper, and the callback reads mLiveData
				// when it fires, not when it is posted.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mExtListeners.notifyEndingPlayBack(mLiveData.getHlses().get(0).getAddress());
						notifyLiveBackStatusListener(2);
					}
				},LIVE_PLAYBACK_DELAY_TIME);
			}else {
				mExtListeners.notifyEndingPlayBack(mLiveData.getHlses().get(0).getAddress());
				notifyLiveBackStatusListener(2);
			}
		}
	}

	private static final long LIVE_PLAYBACK_DELAY_TIME = 5000;

	/**
	 * Replays at the clarity currently selected in the resolution presenter, using the URL
	 * VideoData maps to that tag.
	 */
	public void startEndingPlayBack(){
		PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
		String currTag = resolutionPresenter.getCurrResolutionTag();
		String videoUrl = getCurrentVideo().getVideoUrl(currTag);
		setVideoUrl(videoUrl);
	}
	
	/**
	 * Starts a live stream by its default_stream. For "rtmp" it checks each level of the rtmp data
	 * and logs which one is missing. It then sets protocal 1, builds resolution data from the
	 * first rtmp group, registers this presenter as the clarity callback, starts the
	 * end-of-programme count-down and plays the "sd" address or the first one. For "hls" it sets
	 * protocal 0, starts the count-down and plays the first hls address. Any other default_stream
	 * plays nothing. protocal decides the "stream" field of the live logs.
	 */
	private void setLivePlay(LiveData liveData) {
		if (liveData == null) {
			Logger.e("liveData is null");
		} else {
			if ("rtmp".equals(liveData.getDefault_stream())) {
				if (liveData.getRtmps() == null || liveData.getRtmps().isEmpty()) {
					Logger.e("onLivePlayback() live data is null");
				}else if (liveData.getRtmps().get(0) == null || liveData.getRtmps().get(0).getRtmpAddresses() == null || liveData.getRtmps().get(0).getRtmpAddresses().isEmpty()) {
					Logger.e("liveData.getRtmps().get(0) liveData.getRtmps().get(0).getRtmpAddresses() live" +
							" stream is null");
				}else if (TextUtils.isEmpty(liveData.getRtmps().get(0).getRtmpAddresses().get(0).getAddress())) {
					Logger.e("liveData.getRtmps().get(0).getRtmpAddresses().get(0).getAddress())" +
							" live address is null");
				}else {
					getCurrentVideo().protocal = 1;
					getCurrentVideo().mIndex = 0;
					getCurrentVideo().initRtmpResolutionData(liveData.getRtmps().get(0));
					PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
					if(resolutionPresenter != null){
						resolutionPresenter.setResolutionData(getCurrentVideo().mResolutionData);
					}
					notifyResolutionParsed(getCurrentVideo().mResolutionData,mRememberClarity);
					// Passing this as the callback makes the clarity button call onSelectItem when
					// the user picks an rtmp clarity.
					notifyResolutionChanged(null, this);
					mMessageHandler.sendEmptyMessage(COUNT_DOWN_FINISHED);
					String defaultPlayUrl = playDefaultLiveVideo(liveData);
					playVideo(defaultPlayUrl);
					getCurrentVideo().mIsWarmVideo = false;
				}
			} else if ("hls".equals(liveData.getDefault_stream())) {
				if (liveData.getHlses() == null || liveData.getHlses().isEmpty()) {
					Logger.e(new NullPointerException("getHlses() null"), "onLivePlayback() live hls data is null");
				}else if (liveData.getHlses().get(0) == null || TextUtils.isEmpty(liveData.getHlses().get(0).getAddress())) {
					Logger.e(new NullPointerException("getHlses() null"), "onLivePlayback() live hls data is null");
				}else{
					getCurrentVideo().protocal = 0;
					mMessageHandler.sendEmptyMessage(COUNT_DOWN_FINISHED);
					playVideo(liveData.getHlses().get(0).getAddress());
					getCurrentVideo().mIndex = 0;
					PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
					if(resolutionPresenter != null){
						resolutionPresenter.setResolutionData(getCurrentVideo().mResolutionData);
					}
					getCurrentVideo().mIsWarmVideo = false;
				}
			}
		}
	}

	/**
	 * Returns the first address tagged "sd", or else the first address. Example: clarities [hd,
	 * sd] give the sd URL, and [hd, fhd] give the hd URL. The caller has already checked that the
	 * list is non-empty.
	 */
	private String playDefaultLiveVideo(LiveData liveData) {
		List<LiveData.RtmpAddress> rtmpAddresses = liveData.getRtmps().get(0).getRtmpAddresses();
		String url;
		for (LiveData.RtmpAddress playeRtmp : rtmpAddresses) {
			String tag = playeRtmp.getClarity();
			url = playeRtmp.getAddress();
			if (tag.equals("sd")) {
				return url;
			}
		}
		return liveData.getRtmps().get(0).getRtmpAddresses().get(0).getAddress();
	}

	/**
	 * Times are whole seconds as decimal strings. Long.parseLong throws NumberFormatException on
	 * anything else. They are stored on VideoData with the local clock in seconds. Example: server
	 * 1000 and start 1200 give NO_START. Start 900, end 1100 and server 1000 give LIVING. Server
	 * 1200 and end 1100 give ENDING_PLAY_BACK when live data allows replay, otherwise FINISHED.
	 * Server exactly equal to end matches no range and gives 0.
	 */
	private int judgeLiveTime(String serverTime,String starttime,String endttime){
		long mCurrentTime = Long.parseLong(serverTime);
		long mStartTime = Long.parseLong(starttime);
		long mEndTime = Long.parseLong(endttime);
		getCurrentVideo().mServerTime = mCurrentTime;
		getCurrentVideo().mStartTime = mStartTime;
		getCurrentVideo().mEndTime = mEndTime;
		getCurrentVideo().mLocalStartTime = System.currentTimeMillis() / 1000;
		if(mStartTime > mCurrentTime){
			return NO_START;	
		}else if(mStartTime <= mCurrentTime && mCurrentTime < mEndTime){
			return LIVING;
		}else if(mCurrentTime > mEndTime){
			if (mLiveData.getIsLiveBack()) {
				return ENDING_PLAY_BACK;
			}
			return FINISHED;
		}else{
			return 0;
		}
	}
	


	/**
	 * Answer to detectLiveTime, which is requested by resume, onCompletion and the count-down. A
	 * message is only logged. LIVING restarts the count-down and the live timeout, then resumes at
	 * the live edge after onResume or restarts the stream with setLivePlay; with no rtmp or hls
	 * data it stops and reports an error. FINISHED reports the end, stops the heartbeat and
	 * progress loops and calls release(), which also clears all listeners. ENDING_PLAY_BACK
	 * switches to the replay, at once after a resume and with the 5000 ms notice otherwise.
	 */
	@Override
	public void onDetectTimeChange(LiveTime liveTime) {
		if (liveTime != null) {
		  if (!TextUtils.isEmpty(liveTime.getMessage())) {
			  Logger.e("%s", liveTime.getMessage());
		  }else {
			  int liveStatus = judgeLiveTime(liveTime.getServer_time(), liveTime.getStart_time(),liveTime.getEnd_time() );
			  if (liveStatus == NO_START) {
				  Logger.e("%s","节目未开始");
				  notifyLiveEmpty(getCurrentVideo().mThumbnailUrl,NO_START);
				  getCurrentVideo().isPlayerError = true;
			  }else if (liveStatus == LIVING) {
				  Logger.d("%s", "节目正在进行中，需要重试");
				  mIsLivePlay = true;
				  mMessageHandler.sendEmptyMessage(COUNT_DOWN_FINISHED);
				  mTimeOutHandler.sendEmptyMessageDelayed(CHECK_LIVE_TIME_OUT, VIDEO_TIME_OUT);
				  notifyLivePlayChange();
				  notifyLiveBackStatusListener(0);
					// The stream is unusable when live data or its rtmp list is missing, or when
					// the rtmp list is empty and there is no hls entry either.
					if (mLiveData == null || mLiveData.getRtmps() == null || (mLiveData.getRtmps().isEmpty() && (mLiveData.getHlses() == null || mLiveData.getHlses().isEmpty()))) {
						Logger.e("onLivePlayback() live data is null");
						stopLivePlay();
						notifyError(mContext.getString(R.string.tip_click_to_replay),0,FINISHED);
						getCurrentVideo().isPlayerError = true;
					}else {
						// Resets the warm counter, so a later warm video shows its not-started
						// notice again.
						mWarmCount = 0;
						if (mLiveData != null) {
							if (mVideoData.getmIsOnResume()) {
								backToLive();
							}else {
								setLivePlay(mLiveData);
							}
						}
					}
			  }else if(liveStatus == FINISHED){
				  Logger.d("%s", "节目己结束");
				  notifyError(mContext.getString(R.string.live_end),0,NO_START);
					notifyHideLoading();
				  mListeners.notifyDanmuHide();
				  notifyLiveEmpty(getCurrentVideo().mThumbnailUrl,FINISHED);
				  setNormalLogParams(getCurrentVideo().playMethod,"play_end");
				  mMessageHandler.removeMessages(MESSAGE_UPDATE_PROGRESS);
				  mMessageHandler.removeMessages(HEARD_BEAT);
				  release();
				  getCurrentVideo().isPlayerError = true;
			  }else if (liveStatus == ENDING_PLAY_BACK) {
				if (mVideoData.getmIsOnResume()) {
					endingPlayBack(false);
				}else {
					endingPlayBack(true);
				}
			  }
		  }
		}
	}

	/**
	 * Service-level failure. Timeouts are always cleared and danmu removed and hidden. A non-empty
	 * message reports the replay error and marks the video as failed. An empty message while a
	 * warm video is playing reports the same error and releases the live view. An empty message
	 * otherwise changes nothing more.
	 */
	@Override
	public void onError(String message) {
		stopTimeoutMessage();
		mListeners.notifyDanmuRemove();
		mListeners.notifyDanmuHide();
		if (!TextUtils.isEmpty(message)) {
			notifyError(mContext.getString(R.string.tip_click_to_replay),0,FINISHED);
			setErrorLogParams(getCurrentVideo().playMethod,"play_info_io", "error");
			getCurrentVideo().isPlayerError = true;
			mListeners.notifyAddDanmu(false);
		}else if (TextUtils.isEmpty(message) && getCurrentVideo().mIsWarmVideo) {
			//播放预热视频发生错误
			notifyError(mContext.getString(R.string.tip_click_to_replay),0,FINISHED);
			((IjkLiveVideoView)mVideoView).release(true);
			setErrorLogParams(getCurrentVideo().playMethod,"play_info_io", "error");
			mListeners.notifyAddDanmu(false);
		}
	}

	public ExtPlayerListeners getExtListener(){
		return mExtListeners;
	}

	/**
	 * These three setters record which request caused the pause: 2 for orientation, 1 for seeking,
	 * 4 for a pause at start. Passing false resets it to 0.
	 */
	public void setScreenOrientationPause(boolean isSeekPause) {
		if(isSeekPause){
			mWhereTopause = 2;
		}else{
			mWhereTopause = 0;
		}
	}

	public void setSeekPause(boolean isSeekPause) {
		if(isSeekPause){
			mWhereTopause = 1;
		}else{
			mWhereTopause = 0;
		}
	}

	public void setBeginPause(boolean isBeginPause){
		if(isBeginPause){
			mWhereTopause = 4;
		}else{
			mWhereTopause = 0;
		}
	}

	/**
	 * Moves the volume one step and clamps it to [0, max]. Example: with max 15 and the volume at
	 * 15, a volume-up press gives 16, which is clamped to 15. The sound bar is shown and its hide
	 * runnable is rescheduled before the new volume is applied.
	 */
	private void handleVolumeKey(int keyCode) {
		int curr = PlayerSoundPresenter.getInstance(mContext).getCurrSoundVolume();
		int max = PlayerSoundPresenter.getInstance(mContext).getMaxSoundVolume();
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                curr--;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                curr++;
            }
		if (curr < 0) {
			curr = 0;
		} else if (curr > max) {
			curr = max;
		}
		notifySoundSeekBarVisible(true);
        mMainHander.removeCallbacks(mSoundDisapperRunnable);
        mMainHander.postDelayed(mSoundDisapperRunnable, 1000);
        dragSoundSeekTo(curr);
	}

	/**
	 * Returns true to consume the key. Every key is first reported through notifyKeyEvent. Volume
	 * keys change the volume only on ACTION_DOWN and are consumed only when a sound widget is
	 * present. Back is consumed only outside portrait, where it leaves full screen.
	 */
	public boolean onKeyEvent(KeyEvent event) {
    	boolean result = false;
    	notifyKeyEvent();
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
        	if (event.getAction() == KeyEvent.ACTION_DOWN) {
        		handleVolumeKey(event.getKeyCode());
        		Logger.e("dispatchKeyEvent截获KEYCODE_VOLUME_DOWN|KEYCODE_VOLUME_UP");
            }
        	if (mIsHasSoundWidget) {
        		result = true;
			}
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	if (!PlayerOrientationModePresenter.getInstance().getIsPortrait()) {
        		setIsFullScreen(false);
        		result = true;
        	}
        }
		return result;
	}

	/**
	 * Marks the orientation change as manual and resets the presenter's mInHandNum before forcing
	 * landscape or portrait. Leaving full screen also sends the back-stop notice.
	 */
	public void setIsFullScreen(boolean isFull){
		if(mContext == null){
			Logger.e(new NullPointerException("context is null"), "setIsFullScreen()");
			return;
		}
		PlayerOrientationModePresenter.getInstance().setIsManual(true);
				PlayerOrientationModePresenter.getInstance().mInHandNum = 0;
				if(isFull){
					PlayerScreenOrientationPresenter.setLandscape(mContext);
					mIsLandscape = true;
				}else{
					PlayerScreenOrientationPresenter.setPortrait(mContext);
					mExtListeners.notifyBackStopListener("停止播放", 100);
					mIsLandscape = false;
				}
				if(mExtListeners != null){
				mExtListeners.notifyFullListener(isFull, false);
		 }
	}
	
	/**
	 * Reads the actual screen orientation rather than mIsLandscape, so it stays correct when the
	 * orientation changes without setIsFullScreen.
	 */
	public boolean isPlayerFullScreen(){
		return PlayerScreenOrientationPresenter.getIsLandscape(mContext);
	}


    public VideoContract.IGPVideoView getVideoView() {
        return mVideoView;
    }

    public int getPlayerStatus() {
        return getPlayerInfo().mPlayStatus;
    }
    
    public boolean getIsPlaying() {
    	if (mVideoView == null) {
			return false;
		}
        return mVideoView.isPlaying();
    }


    /**
     * Replaces any presenter already registered for the same Context.
     */
    public static void register(Context context, PriroraPlayerPresenter controller) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("PriroraPlayerPresenter create not in main thread.");
        }
        mControllers.put(context, controller);
    }

    public static void unRegister(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("PriroraPlayerPresenter create not in main thread.");
        }
        mControllers.remove(context);

    }

    /**
     * Returns null when no presenter is registered for the Context.
     */
    public static PriroraPlayerPresenter getInstance(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("PriroraPlayerPresenter create not in main thread.");
        }
        return mControllers.get(context);
    }

    /**
     * Ignores null, and also gives the context to the PlayerPresenter singleton.
     */
    public void setContext(Context context){
		if (context != null) {
	        mContext = context;
	        PlayerPresenter.getInstance().setContext(context);
		}
    }

    public Context getContext() {
		return mContext;
	}

	/**
	 * Builds both handlers and the service chain. mMessageHandler uses the looper of the
	 * constructing thread, and TimeOutHandler always uses the main looper. VideoData and
	 * PlayerData are created again here, replacing the instances from the field initialisers.
	 */
	public PriroraPlayerPresenter(Context context) {
    	mContext = context;
        mMessageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case HEARD_BEAT:
                    	// The heartbeat reschedules itself every DEFAULT_HEARD_BEAT_DELAY (30000
                    	// ms) until something removes HEARD_BEAT. setVideoPath, play, suspend,
                    	// notifyError, stopLivePlay, onCompletion and onDetectTimeChange do this.
                    	setNormalLogParams(getCurrentVideo().playMethod,"heartbeat");
                        mMessageHandler.sendEmptyMessageDelayed(HEARD_BEAT, DEFAULT_HEARD_BEAT_DELAY);
                        break;
                    case COUNT_DOWN_FINISHED:
                    	// Replaces the count-down with one lasting until the programme end in
                    	// server time, ticking every second. It is skipped during an ending-back
                    	// replay. Example: end 5000 and server 4400 give (5000 - 4400) * 1000 =
                    	// 600000 ms, ten minutes.
                    	if(!mVideoData.getmIsEndingBack()){
                    		if (mCountDown != null) {
                    			mCountDown.cancel();
                    		}
                    		mCountDown = new LiveTimeCountDownTimer((getCurrentVideo().mEndTime-getCurrentVideo().mServerTime)*1000L, 1000);
                        	mCountDown.start();
                    	}
                    	break;
                    case MESSAGE_UPDATE_PROGRESS:
                        if (mVideoView == null || getCurrentVideo() == null) {
                            return false;
                        }
                        VideoData info = getCurrentVideo();
                        long position = mVideoView.getCurrentPosition();
                        long duration = mVideoView.getDuration();
                        Log.d(TAG,"position:"+position+" duration:"+duration);
                        if (info != null) {
                            info.mVideoPosition = position;
                            info.mVideoDuration = duration;
                            // Danmu follows the raw player position during a replay. During a
                            // time-shifted live play it follows the programme timeline, offset *
                            // 1000 + position.
                            if (info.mIsLive && getCurrentVideo().getmIsEndingBack()) {
								mListeners.notifyUpdateSeekDanmuUI(position);
								
							}else if (info.mIsLive && !mVideoData.getmIsLiving()) {
								mListeners.notifyUpdateSeekDanmuUI(mLiveData.getOffsetTime() * 1000 + position);
							}
                            // Live progress: the current value is offset * 1000 + position, and
                            // the total is (server time now - start) * 1000, capped at the end
                            // time. Once the count-down has set the live-ending flag and the
                            // current value reaches the programme length, the replay starts.
                            // Example: start 1000, end 4600, offset 3000 s and position 600000 ms
                            // give 3600000 ≥ 3600000, so endingPlayBack(true) runs.
                            if (info.mIsLive && !getCurrentVideo().getmIsEndingBack()) {
                            	long serverTimeNow = mLiveData.getServerTimeNow();
                        		if (serverTimeNow >= Long.parseLong(mLiveData.getEnd_time())) {
                        			serverTimeNow = Long.parseLong(mLiveData.getEnd_time());
                        			Log.d(TAG,"serverTimeNow:"+serverTimeNow + "endingtime"+Long.parseLong(mLiveData.getEnd_time()));
								}
                        		if (mVideoData.getmLiveEnding() && (mLiveData.getOffsetTime() * 1000 + position >= (Long.parseLong(mLiveData.getEnd_time()) - Long.parseLong(mLiveData.getStart_time())) * 1000)) {
                        			endingPlayBack(true);
                        			Log.d(TAG,"endingplayback");
								}
                        		if (mVideoData.getmLiveEnding()) {
                        			serverTimeNow = Long.parseLong(mLiveData.getEnd_time());
                        		}
                        		mListeners.notifyProgressUpdate(mLiveData.getOffsetTime() * 1000 + position,(serverTimeNow - Long.parseLong(mLiveData.getStart_time())) * 1000);
                        		Log.d(TAG,"mLiveData.getOffsetTime() * 1000 + position handler"+ mLiveData.getOffsetTime() * 1000 + position);
							}else {
								mListeners.notifyProgressUpdate(position, duration);
							}
							info.mVideoPosition = position;                         
                        }
                        // The loop reschedules itself every second while mIsUpdateProgress is
                        // true. stopUpdateMessage clears that flag and the pending message.
                        if (mIsUpdateProgress) {
                            mMessageHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, 1000);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well. Its default
                // implementation does nothing.
                return false;
            }
        });
        mTimeOutHandler = new TimeOutHandler(this);
        mMediaService = new MediaSerivce(this);
        mMediaServicePresenter = new MediaServicePresenter(mMediaService);
        mListeners = new PlayerListeners(context);
        mExtListeners = new ExtPlayerListeners(context);
		mVideoData = new VideoData();
		mPlayerData = new PlayerData();
    }

    /**
     * Entry point for hosts, main thread only, and it returns null for a null context. It reuses
     * or creates the presenter for the context. Method 0 gets an IjkLiveVideoView and every other
     * method an IjkVideoView. The presenter is wired as the view's seven player listeners, and the
     * network receiver is registered if it is not yet. Calling it again keeps the presenter's
     * state but replaces mVideoView with a new view.
     */
    public static VideoContract.IGPVideoView create(Context context, int method){
    	if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("PriroraPlayerPresenter create not in main thread.");
        }
    	if (context == null) {
    		return null;
		}
    	PriroraPlayerPresenter controller = getInstance(context);
        if (controller == null) {
            controller = new PriroraPlayerPresenter(context);
            register(context, controller);
        }
        controller.mContext = context;
        controller.getCurrentVideo().isFirst = true;
        PlayerOrientationModePresenter.getInstance().init(context);
        if(method == 0){
        	 controller.mVideoView = new IjkLiveVideoView(context);
        }else if(method == 1){
        	 controller.mVideoView = new IjkVideoView(context);
        }else if(method == 2){
        	controller.mVideoView = new IjkVideoView(context);
        }else{
            controller.mVideoView = new IjkVideoView(context);
        }
        controller.mVideoView.setOnCompletionListener(controller);
        controller.mVideoView.setOnPreparedListener(controller);
        controller.mVideoView.setOnInfoListener(controller);
        controller.mVideoView.setOnErrorListener(controller);
        controller.mVideoView.setOnSeekCompleteListener(controller);
        controller.mVideoView.setOnBufferingUpdateListener(controller);  
        controller.mVideoView.setOnVideoSizeChangedListener(controller);
        notifyNetworkListener(context, controller);
        return controller.mVideoView;
    }

    private static boolean registerBoolean;
	/**
	 * Non-null while mReciever is registered. release() unregisters the receiver and sets this
	 * back to null, so create() can register again.
	 */
	private NetChangeListener mNetChangeListener;

	private static void notifyNetworkListener(Context context, PriroraPlayerPresenter controller) {
		// The receiver and its listener are registered once per presenter; release() unregisters
		// them.
		if (controller.mNetChangeListener == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			context.registerReceiver(controller.mReciever, intentFilter);
			registerBoolean = true;
			controller.mNetChangeListener = new NetChangeListener(context);
			controller.mReciever.addListener(controller.mNetChangeListener);
		}
	}
    
    /**
     * Static, and looks the presenter up by Context on every callback, so it holds no presenter
     * reference and does nothing once the presenter is unregistered. wifiConnected only does the
     * lookup. mobileConnected hides loading and cancels the live timeout for live play, then shows
     * the 4G tip. nothingConnected arms the live timeout for live play that is not a warm video,
     * so a stream that stays offline is stopped after VIDEO_TIME_OUT.
     */
    private static class NetChangeListener implements NetworkBroadcastReceiver.NetworkNotifyListener {

    	private Context mContext = null;
    	private boolean mIs4Gwlan;
		public NetChangeListener(Context context){
    		mContext = context;
    	}
		@Override
		public void wifiConnected() {
			PriroraPlayerPresenter controller = getInstance(mContext);
			if (controller == null) {
				return;
			}
		}

		@Override
		public void mobileConnected() {
			PriroraPlayerPresenter controller = getInstance(mContext);
			if (controller == null) {
				return;
			}else {
				mIs4Gwlan = true;
				if (controller.getCurrentVideo().playMethod == 0) {
					controller.notifyHideLoading();
					controller.mTimeOutHandler.removeMessages(CHECK_LIVE_TIME_OUT);
				}
				controller.notifyIn4GWlan("当前为4g网络");
			}
		}

		@Override
		public void nothingConnected() {
			PriroraPlayerPresenter controller = getInstance(mContext);
			if (controller == null) {
				return;
			}else if(controller.getCurrentVideo().playMethod == 0 && !controller.getCurrentVideo().mIsWarmVideo){
				controller.mTimeOutHandler.sendEmptyMessageDelayed(CHECK_LIVE_TIME_OUT, VIDEO_TIME_OUT);
			}
		}
    	
    }

    /**
     * Null is ignored. Listeners are recreated if release-time code left them null, and then
     * receive the new data.
     */
    public void setVideoData(VideoData info) {
		if (info != null) {
			mVideoData = info;
			if(mListeners == null){
				mListeners = new PlayerListeners(mContext);
			}
			mListeners.notifyVideoData(info);
		}
    }

    /**
     * Returns false without a view. Otherwise stop() first clears timeouts and the old path, then
     * the path goes to the live or on-demand route and the retry count is reset for on-demand.
     */
    private boolean playVideo(String path) {
        if (mVideoView != null) {
            stop();
            notifyVideoUIRefresh();
            VideoData currInfo = getCurrentVideo();
            if(currInfo == null){
            	Logger.e(new IllegalArgumentException("currInfo is null"), "playVideo() currenInfo null");
            }
            if (currInfo.mIsLive) {
				playLiveVideo(path);
			}else {
				playOnDemandVideo(path);
				mRetryTimes = 0;
			}
			notifyClickRetry();
            return true;
 		}
        return false;
    }

	/**
	 * A new parser is created on every call, and its result arrives in
	 * PlayerM3u8ParserListener.onParcelResult. Parsing starts only when VideoData has resolution
	 * data with a non-null list. Otherwise no URL reaches the view from this call.
	 */
	private void startM3u8ContentParser(String path){
		mParser = new M3u8ContentParser(new PlayerM3u8ParserListener());
		if(getCurrentVideo().mResolutionData != null){
			List<ResolutionData.Resolution> resolutionList = getCurrentVideo().mResolutionData.getResolutionList();
			if(resolutionList != null){
				mParser.startParserM3u8(path,resolutionList);
			}
		}
	}
    /**
     * Playlist paths go through the parser, which picks the stream later. Other paths, such as
     * rtmp, are set at once with VideoData's resolution data. The ending "m3u" test also matches
     * ".m3u". Live loading is shown and the view is marked not prepared either way.
     */
    private void playLiveVideo(String path) {
    	if (path.endsWith(".m3u8") || path.endsWith("m3u") || path.endsWith(".m3u")) {
    		getCurrentVideo().setLiveData(mLiveData);
			startM3u8ContentParser(path);
		} else {
			PlayerResolutionPresenter mPresenter = PlayerResolutionPresenter.getInstance(mContext);
			ResolutionData data = getCurrentVideo().mResolutionData;
			mPresenter.setResolutionData(data);
			notifyResolutionParsed(data,mRememberClarity);
			setVideoUrl(path);
		}
        mListeners.notifyShowLoading(true);
        mListeners.notifyVideoPrepared(false);
    }
    
    public void playOnDemandVideo(String path) {
		// Playlist paths go through the parser; any other path, such as an mp4, plays directly.
		if(path != null && (path.endsWith(".m3u8")||path.endsWith("m3u") || path.endsWith(".m3u") )) {
			startM3u8ContentParser(path);
		} else {
			// A null path also lands here, and setVideoUrl then hides loading and reports an
			// error.
			setVideoUrl(path);
		}
	}

    /**
     * Final step before the view loads a URL. It shows loading, replaces any pending timeout with
     * the one for this view type, stores the URL in VideoData for resume and play, marks it
     * parsed, logs "stream_start_load" and sets the path. A null path reports an error instead.
     * With no view, nothing happens.
     */
    public void setVideoUrl(String path) {
        if (mVideoView != null) {
            notifyShowLoading();
            stopTimeoutMessage();
            if (mVideoView instanceof IjkVideoView) {
           	 mTimeOutHandler.sendEmptyMessageDelayed(NET_TIME_OUT, VIDEO_TIME_OUT);
			}
            if (mVideoView instanceof IjkLiveVideoView) {
				mTimeOutHandler.sendEmptyMessageDelayed(CHECK_LIVE_TIME_OUT, VIDEO_TIME_OUT);
			}
			if (path != null) {
				Logger.d("Player path is  %s",path);
				getCurrentVideo().setNetUrl(path);
				getCurrentVideo().mIsParsed = true;
				setNormalLogParams(getCurrentVideo().playMethod, "stream_start_load");
				mVideoView.setVideoPath(path);
			}else {
				Logger.e("Player path is null %s",path);
				notifyHideLoading();
				notifyError(mContext.getString(R.string.tip_click_to_replay), 0, FINISHED);
			}
            
        }
    }

    private void updatePlayState() {
        if (getPlayerInfo() != null && mVideoView != null) {
            getPlayerInfo().mIsPlaying = mVideoView.isPlaying();
            Logger.d("PriroraPlayerPresenterPlay mIsPlaying %s", "" + getPlayerInfo().mIsPlaying);
        }
        if (mListeners != null) {
            mListeners.notifyPlayStateChanged();
        }
    }
    
    private void updateResumeState() {
        if (getPlayerInfo() != null && mVideoView != null) {
            getPlayerInfo().mPlayStatus = 4;
            getPlayerInfo().mIsPlaying = mVideoView.isPlaying();
        }
        if (mListeners != null) {
            mListeners.notifyResumeLive();
        }
    }
    
    public void notifyResolutionContainerVisible(boolean visiable) {
		if (mListeners != null) {
			mListeners.notifyResolutionVisible(visiable);
		}
	}

	public void notifyResolutionChanged(String currResolutionTag, GPVideoSwitchClarityButton.EasySwitcherCallbackImpl callback) {
		if (mListeners != null) {
			mListeners.notifyResolutionChanged(currResolutionTag,callback);
		}
	}

	public void notifyResolutionParsed(ResolutionData data,boolean isNeedSaveClarity) {

		if (mListeners != null) {
		mListeners.notifyResolutionParsed(data,isNeedSaveClarity);
		}
	}

    public void notifyPlayStateChanged() {
        if (mListeners != null) {
            mListeners.notifyPlayStateChanged();
        }
    }

	/**
	 * Keeps the config and forwards it to the danmu connection.
	 */
	public void notifyConnection(Map<String, Object> config) {
		mAuthConfigMap = config;
		if (mListeners != null) {
			mListeners.notifyDanmuConnect(config);
		}
	}
	
	public void notifyToggleState(Map<String, Object> config) {
		if (mListeners != null) {
			mListeners.notifyToggleState(config);
		}
	}
	
	public void notifyReConnection(Map<String, Object> config) {
		if (mListeners != null) {
			mListeners.notifyDanmuReconnect(config);
		}
	}

	/**
	 * Uses the live data's current server time in seconds when there is one, otherwise the device
	 * clock in seconds, and passes the programme start with the message.
	 */
	public void sendTextMessage(String userId,String text) {
		if (mListeners != null) {
			long currentTime;
			if (mLiveData == null) {
				currentTime = System.currentTimeMillis()/1000;
			}else {
				currentTime = mLiveData.getServerTimeNow();
			}
			mListeners.notifyDanmuSendMessageTime(userId,text,currentTime,getCurrentVideo().mStartTime);
		}
	}
	
    public VideoData getCurrentVideo() {
    	VideoData videoData = null;
    	try {
    		videoData = mVideoData;
		} catch (Exception e) {
			Logger.e(e, "mVideoData is null");
		}
        return videoData;
    }
    
    public LiveData getLiveData(){
		LiveData liveData = null;
		try {
			liveData = mLiveData;
		} catch (Exception e) {
			Logger.e(e, "mVideoData is null");
		}
		return liveData;
    }

    public PlayerData getPlayerInfo() {
        return mPlayerData;
    }

    public long getCurrentPosition() {
        return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mVideoView != null ? mVideoView.getDuration() : 0;
    }

    /**
     * Starts or restarts playback and sets status 4. After completion (status 8), the stored URL
     * is loaded again instead of calling play on the view. The heartbeat starts only before the
     * first rendered or buffered frame. The start logs are skipped after a seek or during a
     * clarity switch.
     */
    public void play() {
    	mWlanCount = 0;
        if (mVideoView != null) {
        	if(!mPrepared){
        		notifyShowLoading();
        	}
        	if (getPlayerInfo().mPlayStatus == 8) {
        		String netUrl = getCurrentVideo().getNetUrl();
        		if(netUrl != null){
        			notifyShowLoading();
            		mVideoView.resume(netUrl);
        		}
			}else {
            	mVideoView.play();
			}
        	if (getCurrentVideo().mIsLive && !mVideoData.getmIsLiving()) {
            	// Together with the outer test, this holds only during an ending-back replay.
            	// After a clarity switch or a resume, the danmu jump waits 2000 ms so the view
            	// reports the new stream's position.
            	if (mVideoData.getmIsLiving() ||mVideoData.getmIsEndingBack()) {
                	//点击后跳转点的数据展示弹幕
                	if (!mVideoData.getmIsSwitchClarity() && !mVideoData.getmIsOnResume()) {
                		mListeners.notifyAddSeekDanmu(mVideoView.getCurrentPosition());
    				}else {
    					new Handler().postDelayed(new Runnable() {
    						@Override
    						public void run() {
    							if(mVideoView != null){
    								mListeners.notifyAddSeekDanmu(mVideoView.getCurrentPosition());
    							}
    						}
						},2000);
    				}
    			}
			}
            mVideoData.setmIsOnResume(false);
            if (!mIsPlayed) {//首帧的统计才进入
            	mMessageHandler.removeMessages(HEARD_BEAT);
            	mMessageHandler.sendEmptyMessage(HEARD_BEAT);
			}
            if (!isSeek) {
            	if (isReload && !getCurrentVideo().getmIsSwitchClarity()) {
            		setNormalLogParams(getCurrentVideo().playMethod,"start_reload");
				}else if(!getCurrentVideo().getmIsSwitchClarity()) {
					setNormalLogParams(getCurrentVideo().playMethod,"play_start");
				}
			}
        	getPlayerInfo().mPlayStatus = 4;
            updatePlayState();
            getCurrentVideo().isPlayerError = false;
        }
    }

    /**
     * Status 7 marks a user pause, which onPrepared and resume keep. Pausing also leaves the live
     * edge.
     */
    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
            getPlayerInfo().mPlayStatus = 7;
            updatePlayState();
            mVideoData.setmIsLiving(false);
        }
    }

    /**
     * Saves position and duration, stops the heartbeat and logs "play_end". Clearing mPrepared and
     * mIsFirstFrame makes the next start show loading and log a reload first frame.
     */
    public void suspend() {
        if (mVideoView != null) {
            mPrepared = false;
            updatePlayState();
            notifyCenterPauseVisible(false);
            mVideoView.suspend();
            mMessageHandler.removeMessages(HEARD_BEAT);
            setNormalLogParams(getCurrentVideo().playMethod,"play_end");
            getCurrentVideo().mVideoPosition = getCurrentPosition();
            getCurrentVideo().mVideoDuration = getDuration();
            notifyPlayerSuspend();
            getCurrentVideo().setmIsSwitchClarity(false);
            mIsFirstFrame = false;
        }
    }

	/**
	 * The on-resume flag makes onDetectTimeChange return to the live edge and makes play() delay
	 * its danmu jump.
	 */
	public void resume() {
		mVideoData.setmIsOnResume(true);
		resume(true);
	}

	/**
	 * Marks the seek so the following buffering logs are skipped, and restarts the progress loop.
	 */
	@Override
	public void onSeekComplete() {
		isSeek = true;
		startUpdateMessage();
	}

	public void onResume() {
		resume();
	}
	
	/**
	 * Does not resume when playback had been stopped (status 9) before the pause.
	 */
	public void onLiveResume() {
		if (mBeforeLivePauseState != 9) {
			resume();
		}
	}

	public void clearTouchListener(){
		mListeners.clearTouchListener();
	}

	/**
	 * Does nothing while the video is marked as failed. A paused video (status 7) only refreshes
	 * its play state, and other states show loading. The timeout is re-armed by view type. A warm
	 * video reloads its chosen path at the current position, or only hides loading if its lookup
	 * failed. Without a stored URL the whole setVideoPath runs again. A live stream at the edge
	 * asks the server through detectLiveTime. A time-shifted stream reloads with its stored
	 * offset. Anything else resumes the stored URL. The updateUI argument is only logged.
	 */
	public void resume(boolean updateUI) {
        mIsFirstFrame = false;
        mListeners.notifyDanmuHide();
    	if (!getCurrentVideo().isPlayerError) {
    		mStartLoadTime = System.currentTimeMillis();
    		notifyCenterPauseVisible(false);
            if (getPlayerInfo().mPlayStatus != 7) {
                notifyShowLoading();
			}else {
                updatePlayState();
			}
			stopTimeoutMessage();
			if (mVideoView instanceof IjkVideoView) {
           	 mTimeOutHandler.sendEmptyMessageDelayed(NET_TIME_OUT, VIDEO_TIME_OUT);
			}
            if (mVideoView instanceof IjkLiveVideoView) {
				mTimeOutHandler.sendEmptyMessageDelayed(CHECK_LIVE_TIME_OUT, VIDEO_TIME_OUT);
			}
            if (mVideoView != null) {
            	Logger.e("PriroraPlayerPresenterupdateUI:%s",updateUI + "");
            	if (getCurrentVideo().mIsWarmVideo && !mErrorWarmVideo) {
            		mVideoView.setVideoPath(mPlayWarmVideoPath,(int)mVideoView.getCurrentPosition(),true);
            	}else if (getCurrentVideo().mIsWarmVideo && mErrorWarmVideo) {
				   notifyHideLoading();
			   } else {
					if (TextUtils.isEmpty(getCurrentVideo().getNetUrl())) {
						setVideoPath(getCurrentVideo().mVideoId, getCurrentVideo().playMethod);
					} else {
						setNormalLogParams(getCurrentVideo().playMethod, "start_reload");
						setNormalLogParams(getCurrentVideo().playMethod, "stream_start_load");
						String netUrl = getCurrentVideo().getNetUrl();
						if (getCurrentVideo().mIsLive && !mVideoData.getmIsEndingBack()) {
							if (getCurrentVideo().mIsLiving) {
								mMediaServicePresenter.detectLiveTime(getCurrentVideo().getVideoId());
							}else {
								PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
								String videoUrl;
								String currTag = resolutionPresenter.getCurrResolutionTag();
								videoUrl = getCurrentVideo().getVideoUrl(currTag);
								Log.d(TAG, "mLiveData.getOffsetTime() onResume:" + mLiveData.getOffsetTime());
								// The offset becomes a query parameter. Example: "live.m3u8"
								// becomes "live.m3u8?offset=300", and "live.m3u8?k=v" becomes
								// "live.m3u8?k=v&offset=300".
								if (videoUrl.contains("?")) {
									videoUrl = videoUrl + "&offset=" + mLiveData.getOffsetTime();
								} else {
									videoUrl = videoUrl + "?offset=" + mLiveData.getOffsetTime();
								}
								mListeners.notifyLiveBackTipShow(true);
								mExtListeners.notifyLiveBackStatusListener(1);
								mListeners.notifyAddSeekDanmu(mLiveData.getOffsetTime() * 1000);
								mVideoView.resume(videoUrl);
							}
						} else {
							mVideoView.resume(netUrl);
						}
					}
					notifyHideBottomControllerBar();
				}
            }
    	}
	}
	
	private void notifyShowLiveLoading(boolean isLoading) {
		mListeners.notifyShowLiveLoading(isLoading);
	}

	/**
	 * curr is an absolute fraction of the duration. Example: 0.25 of 600000 ms seeks to 150000 ms.
	 * The view seeks only when needSeek is true, but the stored position and drag UI always
	 * update.
	 */
	public void dragVideoProgressTo(float curr, boolean needSeek, boolean fromKeyEvent){
		if (mVideoView != null) {
			// A live programme's duration is the time since its start.
			long duration = getCurrentVideo().mIsLive && !mVideoData.getmIsEndingBack()
					? mLiveData.getDurationNow() * 1000 : mVideoView.getDuration();
			long seekTo = (long) (curr * duration);
			Logger.w("dragProgressTo, seek to : curr = %f , seekTo = %d", curr, seekTo);
			if(needSeek){
				mVideoView.seekTo(seekTo);
			}
			long currentPosition = mVideoView.getCurrentPosition();
			Logger.d("PriroraPlayerPresentercurrentPosition:%d",currentPosition);
			mPlayerData.mCurrent = seekTo;
			mListeners.notifyDragTo(seekTo, duration);
		}
	}

	/**
	 * curr is a change in fraction added to the current fraction and clamped to [0, 1]. For
	 * on-demand the current time stays 0, so curr acts as an absolute fraction. For live, the URL
	 * offset counts seconds behind the edge, while the stored offset counts seconds from the
	 * start. Example: live duration 3600000, offset 1800 s and position 60000 give about 0.517. A
	 * drag of -0.1 gives about 0.417 and a seek to about 1500000, which is about 2100 s behind the
	 * edge, so "offset=2100" is loaded and the stored offset becomes 1500.
	 */
	public void dragProgressTo(float curr, boolean needSeek, boolean fromKeyEvent) {
		if (mVideoView != null) {
			long duration = 0;
			long currentTime = 0;
			String videoUrl = null;
			if (getCurrentVideo().mIsLive && !mVideoData.getmIsEndingBack()) {
				duration = mLiveData.getDurationNow() * 1000;
				currentTime = mLiveData.getOffsetTime() * 1000 + mVideoView.getCurrentPosition();
				PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
				String currTag = resolutionPresenter.getCurrResolutionTag();
				videoUrl = getCurrentVideo().getVideoUrl(currTag);
			}else {
				duration = mVideoView.getDuration();
			}
			double tempTime = (double)currentTime/duration;
			Log.d("dragProgress 0","curr0:"+curr);
			float realCurr = curr + (float) tempTime;
			Log.d("dragProgress 1","curr1:"+curr+ "tempTime:" + tempTime);
			if (realCurr < 0) {
				realCurr = 0;
			}else if (realCurr > 1) {
				realCurr = 1;
			}
			long seekTo = (long) (realCurr * duration);
			Log.d("dragProgress 2","curr2:"+curr + "seekTo:" + seekTo);

			if(needSeek){
				if (getCurrentVideo().mIsLive && !mVideoData.getmIsEndingBack()) {
					long offsetTime = (duration - seekTo) / 1000;
					if(videoUrl.contains("?")){
						// A forward drag while already at the live edge just returns to live
						// instead of building an offset URL.
						if(mVideoData.mIsLive && mVideoData.getmIsLiving() && curr >0){
							backToLive();
							return;
						}
						// Ten seconds or less behind the edge counts as live, so offset 0 is
						// requested and the live-back tip is hidden.
						if (offsetTime >= 0 && offsetTime <= 10) {
							videoUrl = videoUrl + "&offset=" + 0;
							mListeners.notifyLiveBackTipShow(false);
							notifyLiveBackStatusListener(0);
						}else {
							videoUrl = videoUrl + "&offset=" + offsetTime;
							mListeners.notifyLiveBackTipShow(true);
							mVideoData.setmIsLiving(false);
							notifyLiveBackStatusListener(1);
						}
					}else {
						if(mVideoData.mIsLive && mVideoData.getmIsLiving() && curr > 0){
							backToLive();
							return;
						}
						if (offsetTime >= 0 && offsetTime <= 10) {
							videoUrl = videoUrl + "?offset=" + 0;
							mListeners.notifyLiveBackTipShow(false);
							notifyLiveBackStatusListener(0);
						}else {
							videoUrl = videoUrl + "?offset=" + offsetTime;
							mListeners.notifyLiveBackTipShow(true);
							mVideoData.setmIsLiving(false);
							notifyLiveBackStatusListener(1);
						}
					}
					mLiveData.setOffsetTime(seekTo / 1000);
					setVideoUrl(videoUrl);
				}else {
					mVideoView.seekTo(seekTo);
				}
			}
			mListeners.notifyVideoStatus(true);
			mPlayerData.mCurrent = seekTo;
			Log.d(TAG,"seekTo:"+seekTo);
			Log.d(TAG,"duration:"+duration);	
			mListeners.notifyDragTo(seekTo, duration);
			mListeners.notifyAddSeekDanmu(seekTo);
		}
	}

    /**
     * Returns the default display size in pixels, or the shared {0, 0} array when there is no
     * context.
     */
    public int[] getScreen() {
    	if (mContext == null) {
    		return mTmpArr;
		}else {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics metrics = new DisplayMetrics();
	        wm.getDefaultDisplay().getMetrics(metrics);
	        return new int[]{metrics.widthPixels, metrics.heightPixels};
		}
    }

    
    public void dragSoundSeekTo(int curr) {
    	PlayerSoundPresenter.getInstance(mContext).toggleSoundSeekTo(mContext, curr, true);
	}

    /**
     * Listeners are told the new brightness only when it is applied, not while it is only being
     * previewed.
     */
    public void dragLightingTo(float curr, boolean needSeek){
       PlayerLightingPresenter.getInstance().dragLightingTo(mContext, curr, needSeek);
       if(needSeek){
    	   mListeners.notifyLightingSetting(curr);
       }
    }

    public float getCurrLightingSetting(){
       return PlayerLightingPresenter.getInstance().getCurrLightingSetting(mContext);
    }
    
    public void setAutoLighting(boolean isAuto){
    	PlayerLightingPresenter.getInstance().setAutoLighting(mContext, isAuto);
    }

    /**
     * Shows the 4G tip only on mobile data, on the first play and in landscape, and returns
     * whether it did.
     */
    private boolean set4GTipLayout() {
    	boolean showTip = false;
    	if (PlayerPresenter.getInstance().isMobileNetwork() && getCurrentVideo().isFirst && mIsLandscape) {
    		notifyIn4GWlan("4g");
    		showTip = true;
		}
		return showTip;
	}
    

    /**
     * Without a view only the timeouts are cleared. With one, playback stops, the path is cleared
     * and the status becomes 9.
     */
    public void stop() {
        stopTimeoutMessage();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.setVideoPath(null);
            getPlayerInfo().mPlayStatus = 9;
            mListeners.notifyPlayStateChanged();
        }
    }
    
    /**
     * Acts only on a live view. suspend() logs "play_end" and saves the position, then the status
     * is forced to 9 and the stop-live image is requested.
     */
    public void stopLivePlay(){
    	if(mVideoView != null && mVideoView instanceof IjkLiveVideoView){
    		mMessageHandler.removeMessages(HEARD_BEAT);
    		suspend();
    		Logger.e("PriroraPlayerPresentermVideoView:"+mVideoView);
            getPlayerInfo().mPlayStatus = 9;
            mListeners.notifyStopLive();
            mListeners.notifyHideLoading();
    	}
    }

	/**
	 * For live play, mSec counts ms from the programme start, the stored offset becomes mSec /
	 * 1000, and the URL offset is the number of seconds behind now. Example: start 1000, server
	 * now 4600 and mSec 3000000 give 3600 - 3000 = 600, so "offset=600" is requested and the
	 * live-back tip is shown. Zero to ten seconds counts as live. Other videos seek the view
	 * directly, with the position cast to int.
	 */
	public void seekTo(long mSec) {
		mListeners.notifyHideBottomControllerBar();
    	if (getCurrentVideo().mIsLive && !mVideoData.getmIsEndingBack()) {
    		mLiveData.setOffsetTime(mSec / 1000);
			PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
			String currTag = resolutionPresenter.getCurrResolutionTag();
			String videoUrl = getCurrentVideo().getVideoUrl(currTag);
			long offsetTime = mLiveData.getServerTimeNow() - Long.parseLong(mLiveData.getStart_time()) - mSec / 1000;
			if (videoUrl.contains("?")) {
				if (offsetTime >= 0 && offsetTime <= 10) {
					videoUrl = videoUrl + "&offset=" + 0;
					mListeners.notifyLiveBackTipShow(false);
					mVideoData.setmIsLiving(true);
					notifyLiveBackStatusListener(0);
				}else {
					videoUrl = videoUrl + "&offset=" + offsetTime;
					mListeners.notifyLiveBackTipShow(true);
					notifyLiveBackStatusListener(1);
				}
			}else {
				if (offsetTime >= 0 && offsetTime <= 10) {
					videoUrl = videoUrl + "?offset=" + 0;
					mListeners.notifyLiveBackTipShow(false);
					mVideoData.setmIsLiving(true);
					notifyLiveBackStatusListener(0);
				}else {
					videoUrl = videoUrl + "?offset=" + offsetTime;
					mListeners.notifyLiveBackTipShow(true);
					notifyLiveBackStatusListener(1);
				}
			}
			setVideoUrl(videoUrl);
			mVideoData.setmIsLiving(offsetTime >= 0 && offsetTime <= 10);
			mListeners.notifyVideoStatus(true);
			mListeners.notifyAddSeekDanmu(mSec);
		}else {
            mVideoView.seekTo((int) mSec);
            mListeners.notifyAddSeekDanmu(mSec);
		}
	}
	
	/**
	 * 回到直播
	 */
	public void backToLive(){
		// Reloads the current clarity's URL without an offset and sets the stored offset to the
		// seconds since start, so progress shows the live edge, then plays. When the video is not
		// live or is already a replay, the replay starts with a notice, but only if the
		// live-ending flag is set.
		if (getCurrentVideo().mIsLive && !mVideoData.getmIsEndingBack()) {
		PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
		String currTag = resolutionPresenter.getCurrResolutionTag();
		String videoUrl = getCurrentVideo().getVideoUrl(currTag);
		mLiveData.setOffsetTime(mLiveData.getServerTimeNow() - Long.parseLong(mLiveData.getStart_time()));
		setVideoUrl(videoUrl);
		Log.d(TAG,"backtolilvetime" + (mLiveData.getServerTimeNow() - Long.parseLong(mLiveData.getStart_time())));
		mVideoData.setmIsLiving(true);
		notifyLiveBackStatusListener(0);
		mListeners.notifyLiveBackTipShow(false);
		mListeners.notifyVideoStatus(false);
		play();
		}else{
			if(mVideoData.getmLiveEnding()){
				endingPlayBack(true);
			}
		}
	}


	
	/**
	 * Only records the position on VideoData. The view is not sought.
	 */
	public void reset(long seek) {
		VideoData videoInfo = getCurrentVideo();
		videoInfo.mVideoPosition = seek;
	}
	
	public void releaseListener() {
		mListeners.clear();
	}
	
    public void releaseDanmu(){
        mListeners.notifyDanmuRelease();
    }
    /**
     * Full teardown. It stops playback, cancels the count-down, drops the view, clears both
     * listener sets, resets the sound presenter, the data objects and the orientation presenter,
     * and unregisters the network receiver if it was registered. The presenter stays in the static
     * map until unRegister removes it.
     */
    public void release() {
		releaseDanmu();
        stop();
		if(mCountDown !=null){
			mCountDown.cancel();
			mCountDown = null;
		}
        mVideoView =null;
        mSeekInPrepared = 0;
        mListeners.clear();
        mExtListeners.clear();
        PlayerSoundPresenter.clear();
        mPlayerData.init();
        getCurrentVideo().init();
        PlayerOrientationModePresenter.getInstance().release();
        if (mNetChangeListener != null) {
            mContext.unregisterReceiver(mReciever);
            mNetChangeListener = null;
        }
    }

	/**
	 * Lighter reset that stops playback and clears the data, but keeps the view, listeners and
	 * network receiver.
	 */
	public void release_little() {
		stop();
		if(mCountDown !=null){
			mCountDown.cancel();
			mCountDown = null;
		}
		mSeekInPrepared = 0;
		mPlayerData.init();
		getCurrentVideo().init();
	}

    /**
     * Removing any pending update first ensures that only one progress loop runs.
     */
    public void startUpdateMessage() {
    	mIsUpdateProgress = true;
        mMessageHandler.removeMessages(MESSAGE_UPDATE_PROGRESS);
        mMessageHandler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
    }

    public void stopUpdateMessage() {
    	mIsUpdateProgress = false;
        mMessageHandler.removeMessages(MESSAGE_UPDATE_PROGRESS);
    }
    
    

    /**
     * Posts both timeout kinds with DEFAULT_DELAY, and stopTimeoutMessage removes both.
     */
    public void startTimeoutMessage() {
    	 mTimeOutHandler.sendEmptyMessageDelayed(CHECK_LIVE_TIME_OUT, DEFAULT_DELAY);
         mTimeOutHandler.sendEmptyMessageDelayed(NET_TIME_OUT, DEFAULT_DELAY);
    }
    
    public void stopTimeoutMessage() {
        mTimeOutHandler.removeMessages(CHECK_LIVE_TIME_OUT);
        mTimeOutHandler.removeMessages(NET_TIME_OUT);
    }
    
    public void notifyPlayOrPause() {
		mListeners.notifyPlayOrPause();
	}
	
    public void touchScreenSingleEvent(MotionEvent event, PlayerListeners.eSingleTouchListener listener){
		mListeners.notifyScreenSingleTouch(event, listener);
	}
	
	public void notifyKeyEvent() {
		mListeners.notifyKeyEvent();
	}
	
	public void touchScreenDoubleEvent(MotionEvent event, PlayerListeners.eDoubleTouchListener listener){
		mListeners.notifyScreenDoubleTouch(event, listener);
	}
	
	/**
	 * Seek scrolling is forwarded only when VideoData marks the video as seekable.
	 */
	public void touchScreenHorizonScrollEvent(PointF TouchPoint, PointF MovePoint, PointF DistanceFromBegin, PlayerListeners.eHorizonScrollTouchListener listener){
		if (mVideoData.getmSeekAble()) {
			mListeners.notifyScreenHorizonScrollTouch(TouchPoint, MovePoint, DistanceFromBegin, listener);
		}
	}
	
	/**
	 * Sets how much of the duration one gesture unit moves. It maps a fixed span of 60 s in
	 * portrait or 90 s in landscape under 10 minutes, and 120 s or 150 s under 20 minutes, with
	 * fixed rates above that. Example: a 480000 ms video in portrait gives 60000 / 480000 = 0.125.
	 * A 900000 ms video in landscape gives 150000 / 900000 ≈ 0.167. Live uses the time since the
	 * programme start as its duration.
	 */
	public void setProgressRate() {
		long duration;
		if (getCurrentVideo().mIsLive) {
			duration = mLiveData.getDurationNow() *1000;
		}else {
			duration = mVideoView.getDuration();
		}
		boolean isPortrait = PlayerOrientationModePresenter.getInstance().getIsPortrait();
		if (duration < 10 * 60 * 1000) {
			if (isPortrait) {
				mProgressRate = 60000/(float)duration;
			}else {
				mProgressRate = 90000/(float)duration;
			}
		}else if (duration < 20 * 60 * 1000) {
			if (isPortrait) {
				mProgressRate = 120000/(float)duration;
			}else {
				mProgressRate = 150000/(float)duration;
			}
		}else {
			if (isPortrait) {
				mProgressRate = 0.1f;
			}else {
				mProgressRate = 0.15f;
			}
		}
	}
	
	/**
	 * Volume and brightness scrolling is forwarded only in full screen.
	 */
	public void touchScreenVerticalScrollEvent(PointF TouchPoint, PointF MovePoint, PointF DistanceFromBegin, PlayerListeners.eVerticalScrollTouchListener listener, float count){
		if (misFullScreen) {
			mListeners.notifyScreenVerticalScrollTouch(TouchPoint, MovePoint, DistanceFromBegin, listener, count);
		}
	}


	public void setResolution(final String resolutionTag){
		//选择清晰度
		mListeners.notifyResolutionSelect(resolutionTag);
	}
	
	public void notifySoundSeekBarVisible(boolean isVisible) {
		mListeners.notifySoundSeekBarVisible(isVisible);
	}
	
	public void notifyFullScreen(boolean isFull, boolean isClick) {
		misFullScreen = isFull;
		mListeners.notifyFullScreen(isFull, isClick);
	}

	public void notifyGuideTips(boolean isShow) {
		mListeners.notifyGuideTips(isShow);
			
	}
	
	/**
	 * Both listener sets are notified, so in-player UI and the host stay in step. The same holds
	 * for notifyHideLoading.
	 */
	public void notifyShowLoading() {
		mListeners.notifyShowLoading();
		mExtListeners.notifyOnLoadingListener(true);
	}

	public void notifyHideLoading() {
		mListeners.notifyHideLoading();
		mExtListeners.notifyOnLoadingListener(false);
	}
	
	/**
	 * Stops the heartbeat and the count-down before reporting. what and extra pass through
	 * unchanged, and service errors use extra for a state such as FINISHED or NO_START.
	 */
	public void notifyError(String info,int what,int extra) {
		mMessageHandler.removeMessages(HEARD_BEAT);
		if(mCountDown != null){
		mCountDown.cancel();
		}
		if(mListeners != null){
		mListeners.notifyError(info,what,extra);
		}
	}
	
	public void notifyScreenOrientationChange(boolean isLandscape) {
		mListeners.notifyScreenOrientationChange(isLandscape);
	}
	
	public void notifyHideBottomControllerBar() {
		mListeners.notifyHideBottomControllerBar();
	}
	
	public void notifyShowBottomControllerBar() {
		mListeners.notifyShowBottomControllerBar();
	}
	
	public void notifyHideTopControllerBar() {
		mListeners.notifyHideTopControllerBar();
	}
	
	public void notifyShowTopControllerBar() {
		mListeners.notifyShowTopControllerBar();
	}
	
   public void notifyHidePreTopControllerBar() {
		mListeners.notifyPreHideTopControllerBar();
	}
	
	public void notifyShowPreTopControllerBar() {
		mListeners.notifyPreShowTopControllerBar();
	}
	
	public void notifyNotHideControllerBar() {
		mListeners.notifyNotHideControllerBar();
	}
	
	public void notifyShowCenterTime(boolean isVisiabe) {
		mListeners.notifyIsShowCenterPause(isVisiabe);
	}
	
	public void notifyHide4GWindow(boolean isVisiabe) {
		mListeners.notifyHide4GWindow(isVisiabe);
	}
	
	public void notifyDissmissPopuwindow(boolean isVisiabe) {
		mListeners.notifyDissmissPopuwindow(isVisiabe);
		mExtListeners.notifyTopShowListener(!isVisiabe);
	}
	
	public void notifyLiveBackStatusListener(int status) {
		mExtListeners.notifyLiveBackStatusListener(status);
	}
	
	public void notifyHideControllerBar(long delayMills) {
		mListeners.notifyHideControllerBar(delayMills);
	}
	
	public void notifyShowControllerBar(boolean isFirstTime) {
		mListeners.notifyShowControllerBar(isFirstTime);
	}
	
	public void notifyControllerBarPreHide() {
		mListeners.notifyControllerBarPreHide();
	}
	
	public void notifyControllerBarPreShow() {
		mListeners.notifyControllerBarPreShow();
	}
	
	public void notifyControllerBarPostHide() {
		mListeners.notifyControllerBarPostHide();
	}
	
	public void notifyControllerBarPostShow() {
		mListeners.notifyControllerBarPostShow();
	}
	
	public void notifyDanmuShow() {
		mListeners.notifyDanmuShow();
	}
	
	public void notifyDanmuHide() {
		mListeners.notifyDanmuHide();
	}
	
	public void notifyDanmuPause() {
		mListeners.notifyDanmuPause();
	}
	
	public void notifyDanmuResume() {
		mListeners.notifyDanmuResume();
	}

	public void notifyKeyChangeProgress(boolean isLeft) {
		mListeners.notifyKeyChangeProgress(isLeft);
	}
	
	public void notifyProgressUpdate(long curr, long duration) {
		mListeners.notifyProgressUpdate(curr, duration);
	}

	public void notifySoundChanged(int currVolume) {
		mListeners.notifySoundChanged(currVolume);
	}

	/**
	 * 通知设置亮度值
	 */
	public void notifyLightingSetting(float lighting) {
		mListeners.notifyLightingSetting(lighting);
	}

	public void notifyOnShowHideADContainer(boolean visible){
		mListeners.notifyOnShowHideADContainer(visible);
	}

	public void notifyResolutionListButtonFocusFirst(){
		mListeners.notifyResolutionListButtonFirstFocus();
	}

	public void addOnBufferingUpdateListener(PlayerListeners.OnBufferingUpdateListener listener) {
		mListeners.addOnBufferingUpdateListener(listener);
	}

	public void removeOnBufferingUpdateListener(PlayerListeners.OnBufferingUpdateListener listener) {
		mListeners.removeOnBufferingUpdateListener(listener);
	}

	public void addOnCompletionListener(PlayerListeners.OnCompletionListener listener) {
		mListeners.addOnCompletionListener(listener);
	}

	public void removeOnCompletionListener(PlayerListeners.OnCompletionListener listener) {
		mListeners.removeOnCompletionListener(listener);
	}

	public void addOnErrorListener(PlayerListeners.OnErrorListener listener) {
		mListeners.addOnErrorListener(listener);
	}

	public void addOnQuitGestureListener(PlayerListeners.OnQuitGestureListener listener){
		mListeners.addOnQuictGestureListener(listener);
	}

	public void removeOnErrorListener(PlayerListeners.OnErrorListener listener) {
		mListeners.removeOnErrorListener(listener);
	}
	
	public void addOnRetryErrorListener(PlayerListeners.OnErrorListener listener) {
		mListeners.addOnRetryErrorListener(listener);
	}


	public void removeOnRetryErrorListener(PlayerListeners.OnErrorListener listener) {
		mListeners.removeOnRetryErrorListener(listener);
	}
	
	public void addOnInfoListener(PlayerListeners.OnInfoListener listener) {
		mListeners.addOnInfoListener(listener);
	}

	public void removeOnInfoListener(PlayerListeners.OnInfoListener listener) {
		mListeners.removeOnInfoListener(listener);
	}
	
	public void addOnVideoUIRefreshListener(PlayerListeners.OnVideoUIRefreshListener listener) {
		mListeners.addOnVideoUIRefreshListener(listener);
	}


	public void removeOnVideoUIRefreshListener(PlayerListeners.OnVideoUIRefreshListener listener) {
		mListeners.removeOnVideoUIRefreshListener(listener);
	}

	public void addOnPreparedListener(PlayerListeners.OnPreparedListener listener) {
		mListeners.addOnPreparedListener(listener);
	}

	public void removeOnPreparedListener(PlayerListeners.OnPreparedListener listener) {
		mListeners.removeOnPreparedListener(listener);
	}

	public void addOnSeekCompleteListener(PlayerListeners.OnSeekCompleteListener listener) {
		mListeners.addOnSeekCompleteListener(listener);
	}

	public void removeOnSeekCompleteListener(PlayerListeners.OnSeekCompleteListener listener) {
		mListeners.removeOnSeekCompleteListener(listener);
	}

	public void addOnVideoSizeChangedListener(PlayerListeners.OnVideoSizeChangedListener listener) {
		mListeners.addOnVideoSizeChangedListener(listener);
	}

	public void removeOnVideoSizeChangedListener(PlayerListeners.OnVideoSizeChangedListener listener) {
		mListeners.removeOnVideoSizeChangedListener(listener);
	}
	
	public void addOnVideoOpenedListener(PlayerListeners.OnVideoOpenedListener listener) {
		mListeners.addOnVideoOpenedListener(listener);
	}

	public void removeOnVideoOpenedListener(PlayerListeners.OnVideoOpenedListener listener) {
		mListeners.removeOnVideoOpenedListener(listener);
	}
	
	public void addOnProgressUpdateListener(PlayerListeners.OnProgressUpdateListener listener) {
		mListeners.addOnProgressUpdateListener(listener);
	}

	public void removeOnProgressUpdateListener(PlayerListeners.OnProgressUpdateListener listener) {
		mListeners.removeOnProgressUpdateListener(listener);
	}
	
	public void addOnTimedTextListener(PlayerListeners.OnTimedTextListener listener) {
		mListeners.addOnTimedTextListener(listener);
	}

	public void removeOnTimedTextListener(PlayerListeners.OnTimedTextListener listener) {
		mListeners.removeOnTimedTextListener(listener);
	}
	
	public void addOnPlayVideoListener(PlayerListeners.OnPlayVideoListener listener) {
		mListeners.addOnPlayVideoListener(listener);
	}

	public void removeOnPlayVideoListener(PlayerListeners.OnPlayVideoListener listener) {
		mListeners.removeOnPlayVideoListener(listener);
	}
	
	public void addOnStopLiveListener(PlayerListeners.OnStopLiveImageListener listener) {
		mListeners.addOnStopLiveListener(listener);
	}

	public void removeOnOnStopLiveListener(PlayerListeners.OnStopLiveImageListener listener) {
		mListeners.removeOnOnStopLiveListener(listener);
	}
	
	public void addOnFullScreenListener(PlayerListeners.OnFullScreenListener listener) {
		mListeners.addOnFullScreenListener(listener);
	}

	public void removeOnFullScreenListener(PlayerListeners.OnFullScreenListener listener) {
		mListeners.removeOnFullScreenListener(listener);
	}
	

	public void addOnPortrait4GWindowGoneListener(PlayerListeners.OnPortraitWindowGoneListener listener) {
		mListeners.addOnPortrait4GWindowGoneListener(listener);
	}

	public void removeOnPortrait4GWindowGoneListener(PlayerListeners.OnPortraitWindowGoneListener listener) {
		mListeners.removeOnPortrait4GWindowGoneListener(listener);
	}
	
	public void addOnSoundChangedListener(PlayerListeners.OnSoundChangedListener listener) {
		mListeners.addOnSoundChangedListener(listener);
	}

	public void removeOnSoundChangedListener(PlayerListeners.OnSoundChangedListener listener) {
		mListeners.removeOnSoundChangedListener(listener);
	}
	
	public void addOnScreenTouchListener(PlayerListeners.OnScreenTouchListener listener) {
		mListeners.addOnScreenTouchListener(listener);
	}

	public void removeOnScreenTouchListener(PlayerListeners.OnScreenTouchListener listener) {
		mListeners.removeOnScreenTouchListener(listener);
	}
	
	public void addOnResolutionListener(PlayerListeners.OnResolutionListener listener) {
		mListeners.addOnResolutionListener(listener);
	}

	public void removeOnResolutionContainerListener(PlayerListeners.OnResolutionContainerListener listener) {
		mListeners.removeOnResolutionContainerListener(listener);
	}

	public void addOnResolutionContainerListener(PlayerListeners.OnResolutionContainerListener listener) {
		mListeners.addOnResolutionContainerListener(listener);
	}
	
	public void removeOnResolutionListener(PlayerListeners.OnResolutionListener listener) {
		mListeners.removeOnResolutionListener(listener);
	}
	
	public void addOnLightingChangeListener(PlayerListeners.OnLightingChangeListener listener) {
		mListeners.addOnLightingChangeListener(listener);
	}

	public void removeOnLightingChangeListener(PlayerListeners.OnLightingChangeListener listener) {
		mListeners.removeOnLightingChangeListener(listener);
	}
	
	public void addOnTipListener(PlayerListeners.OnTipListener listener) {
		mListeners.addOnTipListener(listener);
	}

	public void removeOnTipListener(PlayerListeners.OnTipListener listener) {
		mListeners.removeOnTipListener(listener);
	}

	public void addOnIn4GListener(PlayerListeners.OnIn4GWlanListener listener) {
		mListeners.addOnIn4GListener(listener);
	}


	public void removeIn4GListener(PlayerListeners.OnIn4GWlanListener listener) {
		mListeners.removeOnIn4GListener(listener);
	}

	public void addOnLightingVisibleListener(PlayerListeners.OnLightingVisibleListener listener) {
		mListeners.addOnLightingVisibleListener(listener);
	}


	public void removeOnLightingVisibleListener(PlayerListeners.OnLightingVisibleListener listener) {
		mListeners.removeOnLightingVisibleListener(listener);
	}

	public void addOnProgressViewVisibleListener(PlayerListeners.OnProgressViewVisibleListener listener) {
		mListeners.addOnProgressViewVisibleListener(listener);
	}


	public void removeOnProgressViewVisibleListener(PlayerListeners.OnProgressViewVisibleListener listener) {
		mListeners.removeOnProgressViewVisibleListener(listener);
	}

	public void addOnSoundVisibleListener(PlayerListeners.OnSoundVisibleListener listener) {
		mListeners.addOnSoundVisibleListener(listener);
	}


	public void removeOnSoundVisibleListener(PlayerListeners.OnSoundVisibleListener listener) {
		mListeners.removeOnSoundVisibleListener(listener);
	}
	
	public void addOnVisiableCenterPauseListener(PlayerListeners.OnVisibleCenterPauseListener listener) {
		mListeners.addOnVisiableCenterPauseListener(listener);
	}
	
	public void removeOnVisiableCenterPauseListener(PlayerListeners.OnVisibleCenterPauseListener listener) {
		mListeners.removeOnVisiableCenterPauseListener(listener);
	}
	
	public void addOnVMSResolutionListener(PlayerListeners.OnVMSResolutionListener listener) {
		mListeners.addOnVMSResolutionListener(listener);
	}
	
	public void removeOnVMSResolutionListener(PlayerListeners.OnVMSResolutionListener listener) {
		mListeners.removeOnVMSResolutionListener(listener);
	}
	
	public void addOnLoadingListener(PlayerListeners.OnLoadingListener listener){
		mListeners.addOnLoadingListener(listener);
	}
	
	public void removeOnLoadingListener(PlayerListeners.OnLoadingListener listener){
		mListeners.removeOnLoadingListener(listener);
	}
	
	public void addOnVideoDoubleTapListener(PlayerListeners.OnVideoDoubleTapListener listener){
		mListeners.addOnVideoDoubleTapListener(listener);
	}
	
	public void removeOnVideoDoubleTapListener(PlayerListeners.OnVideoDoubleTapListener listener){
		mListeners.removeOnVideoDoubleTapListener(listener);
	}
	
	public void addOnDecodingTypeListener(PlayerListeners.OnDecodingTypeListener listener){
		mListeners.addOnDecodingTypeListener(listener);
	}
	
	public void removeOnDecodingTypeListener(PlayerListeners.OnDecodingTypeListener listener){
		mListeners.removeOnDecodingTypeListener(listener);
	}
	
	public void addOnScreenOrientationChangeListener(PlayerListeners.OnScreenOrientationChangeListener listener){
		mListeners.addOnScreenOrientationChangeListener(listener);
	}
	
	public void removeOnScreenOrientationChangeListener(PlayerListeners.OnScreenOrientationChangeListener listener){
		mListeners.removeOnScreenOrientationChangeListener(listener);
	}
	
	public void addOnShowHideControllerListener(PlayerListeners.OnShowHideControllerListener listener){
		mListeners.addOnShowHideControllerListener(listener);
	}
	
	public void removeOnShowCenterTimeListener(PlayerListeners.OnShowIsCenterTimeListener listener){
		mListeners.removeOnShowCenterTimeListener(listener);
	}
	
	public void addOnShowCenterTimeListener(PlayerListeners.OnShowIsCenterTimeListener listener){
		mListeners.addOnShowCenterTimeListener(listener);
	}
	
	public void removeOnShowHideControllerListener(PlayerListeners.OnShowHideControllerListener listener){
		mListeners.removeOnShowHideControllerListener(listener);
	}
	
	public void addOnShowHideBottomControllerListener(PlayerListeners.OnShowHideBottomControllerListener listener){
		mListeners.addOnShowHideBottomControllerListener(listener);
	}
	
	public void removeOnShowHideTopControllerListener(PlayerListeners.OnShowHideTopContainerListener listener){
		mListeners.removeOnShowHideTopContainerListener(listener);
	}
	
	public void addOnShowHideTopControllerListener(PlayerListeners.OnShowHideTopContainerListener listener){
		mListeners.addOnShowHideTopContainerListener(listener);
	}
	
	public void removeOnShowHideBottomControllerListener(PlayerListeners.OnShowHideBottomControllerListener listener){
		mListeners.removeOnShowHideBottomControllerListener(listener);
	}
	
	public void addOnHide4GWindowLisener(PlayerListeners.OnHide4GWindowLisener listener){
		mListeners.addOnHide4GWindowLisener(listener);
	}
	
	public void addOnDissmissPopuwindowListener(PlayerListeners.OnDissmissPopuwindowListener listener){
		mListeners.addOnDissmissPopuwindowListener(listener);
	}
	
	public void removeOnOnHide4GWindowLisener(PlayerListeners.OnHide4GWindowLisener listener){
		mListeners.removeOnHide4GWindowLisener(listener);
	}
	
	public void addOnClickPlayListener(PlayerListeners.OnClickPlayListener listener){
		mListeners.addOnClickPlayListener(listener);
	}

	public void removeOnClickPlayListener(PlayerListeners.OnClickPlayListener listener){
		mListeners.removeOnClickPlayListener(listener);
	}
	
	public void addOnKeyChangeProgressListener(PlayerListeners.OnKeyChangeProgressListener listener){
		mListeners.addOnKeyChangeProgressListener(listener);
	}
	
	public void removeOnKeyChangeProgressListener(PlayerListeners.OnKeyChangeProgressListener listener){
		mListeners.removeOnKeyChangeProgressListener(listener);
	}
	
	public void addOnKeyEventListener(PlayerListeners.OnKeyEventListener listener){
		mListeners.addOnKeyEventListener(listener);
	}
	
	public void addOnScreenOrientationSwitchListener(PlayerListeners.OnScreenOrientationSwitchListener listener){
		mListeners.addOnScreenOrientationSwitchListener(listener);
	}
	
	public void removeOnScreenOrientationSwitchListener(PlayerListeners.OnScreenOrientationSwitchListener listener){
		mListeners.removeOnScreenOrientationSwitchListener(listener);
	}
	
	public void addOnLiveShowLodingListener(PlayerListeners.OnLiveShowLoadingListener listener){
		mListeners.addOnLiveShowLodingListener(listener);
	}
	
	public void removeOnOnLiveShowLodingListener(PlayerListeners.OnLiveShowLoadingListener listener){
		mListeners.removeOnOnLiveShowLodingListener(listener);
	}
	
	/**
	 * Sends the current gone state to the new listener right away, so a listener added late starts
	 * in sync.
	 */
	public void addFullScreenImageGoneListener(PlayerListeners.OnFullScreenImageGoneListener listener){
		mListeners.addFullScreenImageGoneListener(listener);
		mListeners.notifyFullScreenImageGone(mIsGone);
	}

	public void addOnShowVideoTitleListener(PlayerListeners.OnShowVideoTitleListener listener){mListeners.addOnShowVideoTitleListener(listener);}

	public void removeFullScreenImageGoneListener(PlayerListeners.OnFullScreenImageGoneListener listener){
		mListeners.removeOnFullScreenImageGoneListener(listener);
	}

	public void addOnClickRetryListener(PlayerListeners.OnClickRetryListener listener){
		mListeners.addOnClickRetryListener(listener);
	}

	public void removeOnClickRetryListener(PlayerListeners.OnClickRetryListener listener){
		mListeners.removeOnClickRetryListener(listener);
	}
	
	public void addOnResolutionListButtonListener(PlayerListeners.OnResolutionListButtonListener listener){
		mListeners.addOnResolutionListButtonListener(listener);
	}
	
	public void removeOnResolutionListButtonListener(PlayerListeners.OnResolutionListButtonListener listener){
		mListeners.removeOnResolutionListButtonListener(listener);
	}
	
	public void addOnPlayerSuspendListener(PlayerListeners.OnPlayerSuspendListener listener){
		mListeners.addOnPlayerSuspsendListener(listener);
	}
	
	public void removeOnPlayerSuspendListener(PlayerListeners.OnPlayerSuspendListener listener){
		mListeners.removeOnPlayerSuspsendListener(listener);
	}

	public void addOnLivePlayListener(PlayerListeners.OnLivePlayListener onLivePlayListener) {
		mListeners.addOnLivePlayListener(onLivePlayListener);
	}

	public void removeOnLivePlayListener(PlayerListeners.OnLivePlayListener onLivePlayListener) {
		mListeners.removeOnLivePlayListener(onLivePlayListener);
	}
	
	public void addOnDanmuStateListener(PlayerListeners.OnDanmuStateListener listener){
		mListeners.addOnDanmuStateListener(listener);
	}
	
	public void removeOnDanmuStateListener(PlayerListeners.OnDanmuStateListener listener){
		mListeners.removeOnDanmuStateListener(listener);
	}
	
	public void addOnToggleStateListener(PlayerListeners.OnToggleStateListener listener){
		mListeners.addOnToggleStateListener(listener);
	}
	
	public void addOnLiveBackTipListener(PlayerListeners.OnLiveBackTipListener listener){
		mListeners.addOnLiveBackTipListener(listener);
	}
	
	 public void notifyLiveEmpty(String backUrl, int reason) {
        if (mListeners != null) {
			mListeners.notifyEmptyLive(backUrl,reason);
		}
    }
	 
	 public void notifyLivePlayChange() {
		if (mListeners != null) {
			mListeners.notifyLiveChange();
		}
	}
	
	public void notifyVideoUIRefresh() {
		mListeners.notifyVideoUIRefreshListener();
	}
	
	public void notifyPlayerSuspend() {
		mListeners.notifyPlayerSuspend();
	}
	
	public void notifyClickRetry() {
		mListeners.notifyClickRetry();
	}
	
	public void notifyScreenOrientationSwitch(boolean toLandscape) {
		mListeners.notifyScreenOrientationSwitch(toLandscape);
	}
		
	public void notifyInsertAD(boolean isBegin) {
		if(isBegin){
			mListeners.notifyVideoInsertADBegin();
		}else{
			mListeners.notifyVideoInsertADEnd();
		}
	}
	
	public void notifyCenterPauseVisible(boolean visible) {
		mListeners.notifyCenterPauseVisible(visible);
	}
	
	public void notifyTip(String info) {
		mListeners.notifyTip(info);
	}
	
	/**
	 * In-player listeners always get the tip. The host gets it only in portrait and only once
	 * until play() resets mWlanCount.
	 */
	public void notifyIn4GWlan(String tip) {
		mListeners.notifyIn4GWlan(tip);
		if (!mIsLandscape && mWlanCount == 0) {
			mWlanCount++;
			mExtListeners.notifyExitIn4GWlan(tip);
		}
	}
	
	/**
	 * Sends a non-empty replay URL to the host through the same ExtPlayerListeners callback as the
	 * 4G notice.
	 */
	public void notifyLiveEndingPlayBack(String liveUrl){
		if (!TextUtils.isEmpty(liveUrl)) {
			mExtListeners.notifyExitIn4GWlan(liveUrl);
		}
	}
	
	public void notifyHideTip() {
		mListeners.notifyHideTip();
	}
	
	@Override
	public void onVideoSizeChanged(int width, int height) {
       mListeners.notifyVideoSizeChanged(width, height);
    }

	/**
	 * Ignored once onInfo has flagged a source error. Without network it reports an error and
	 * stops. Otherwise it cancels timeouts, records the duration, unmutes and notifies all
	 * listeners. After completion (status 8), an on-demand view is paused and marked as a reload,
	 * while a live view plays. A user pause (status 7) stays paused, and any other status becomes
	 * 2 and plays. Non-live videos then seek to mSeekInPrepared when it is positive and VideoData
	 * asks for a seek. Finally the progress loop starts.
	 */
	@Override
	public void onPrepared() {
		if (mVideoView != null && !mSourceVideoError) {
	    	if(!Utils.isNetworkConnected(mContext)){
	    		notifyError(mContext.getString(R.string.tip_click_to_replay),0, FINISHED);
	    		return;
	    	}
	    	stopTimeoutMessage();
	    	mPlayerData.mDuration = mVideoView.getDuration();
	        mPrepared = true;
	        notifyHideTopControllerBar();
	        notifyHideBottomControllerBar();
	        startServerTime();
	        VideoData info = getCurrentVideo();
	        if(info != null){
	        	info.mVideoDuration = mVideoView.getDuration();
	        	if (PlayerSoundPresenter.getInstance(mContext).isMuted()) {
	        		PlayerSoundPresenter.getInstance(mContext).setMute(mContext,false,false);
	        	}
	        }
			mListeners.notifyPrepared();
			mListeners.notifyVideoPrepared(true);
			mListeners.notifyAddDanmu(true);
			mExtListeners.notifyPreparedListener();
			
			if (!getCurrentVideo().mIsWarmVideo) {
				mListeners.notifyQuitGesturDector(false);
			}
			// Cleared so the heartbeat restarts in play() until onInfo sees the first rendered or
			// buffered frame.
			mIsPlayed = false;
			if (getPlayerInfo().mPlayStatus == 8) {
				if (mVideoView instanceof IjkVideoView) {
					pause();
					isReload = true;
				}else {
					play();
				}
			}else if(getPlayerInfo().mPlayStatus != 7){
				getPlayerInfo().mPlayStatus = 2;
				play();
			}
			updatePlayState();
			if ((info==null || !info.mIsLive)) {
				if ((getCurrentVideo() != null && info.mNeedSeekTo)) {
					if(mSeekInPrepared > 0){
						Log.d(TAG,"mSeekInPrepared:"+mSeekInPrepared);
						info.mNeedSeekTo = false;
						seekTo(mSeekInPrepared);
					}
				}
			}
	        notifyHideLoading();
        	mListeners.notifyShowLiveBackTip();
			getCurrentVideo().isPlayerError = false;
			notifyDissmissPopuwindow(true);
			if (!getCurrentVideo().mIsWarmVideo && getCurrentVideo().playMethod == 0) {
				mListeners.notifyDanmuShow();
			}
	        startUpdateMessage();
		}
    }

	private void startServerTime() {
    	System.currentTimeMillis();
	}

	/**
	 * Only method 0 (live) and 1 (on-demand) produce a log, and other methods return here with
	 * nothing sent. "pid" is a random UUID created once, stored in shared preferences, and sent as
	 * both pid and uuid. "start_load" also carries the device JSON. The map goes to
	 * ExtPlayerListeners and is then uploaded.
	 */
	private void setNormalLogParams(int method, String event) {

		Map<String, String> logMap = null;
		switch (method) {
		case 0:
			logMap = setLiveNormalLogParams(event);
			break;
		case 1:
			logMap = setVideoNormalLogParams(event);
		}

		if (logMap == null || logMap.isEmpty()) {
			return;
		}
		if (event.equals("start_load")) {
			logMap.put("extension",PlayerPresenter.getInstance().toDeviceJsonString());
		}
		String pid = (String) SharedPreferencesUtil.getData(mContext, "pid", "");
		if (TextUtils.isEmpty(pid)) {
			pid = UUID.randomUUID().toString();
			SharedPreferencesUtil.saveData(mContext, "pid",pid);
		}
		logMap.put("pid", pid);
		logMap.put("uuid", pid);
		logMap.put("device_id", PlayerPresenter.getInstance().getDeviceId());
		logMap.put("source", "meimiao");
		logMap.put("user_id", getCurrentVideo().getUser_id());
		
		mExtListeners.notifyPlayerShowLogs(logMap, method);
		Logger.uploadNormalLog(method, logMap);

	}
	
	/**
	 * Sent on each new play session, on completion and on onPause.
	 */
	private void postUserLogParams() {
		Logger.uploadLog(setUserLogParams());
	}


	/**
	 * The stream fields depend on protocal: hls (0) reports bandwidth, rtmp (1) reports the
	 * clarity tag, and other values leave them empty. start and end carry the same millisecond
	 * time.
	 */
	private Map<String, String> setLiveNormalLogParams(String event) {
		Map<String, String> mLogMap = new HashMap<>();
		long time = System.currentTimeMillis();
		mLogMap.put("sid", getCurrentVideo().mUUID);
		mLogMap.put("video_id", getCurrentVideo().getVideoId());
		mLogMap.put("end_time", getCurrentVideo().mEndTime + "");
		mLogMap.put("start_time", getCurrentVideo().mStartTime + "");
		mLogMap.put("server_time", getCurrentVideo().mServerTime + "");
		mLogMap.put("event", event);
		mLogMap.put("start", time + "");
		mLogMap.put("end", time + "");
		PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
		if (getCurrentVideo().protocal == 0) {
			mLogMap.put("clarity", "");
			mLogMap.put("camera", getCurrentVideo().mIndex + "");
			mLogMap.put("bandwidth", resolutionPresenter.getCurrentBandWidthString());
			mLogMap.put("stream", "hls");
		}else if (getCurrentVideo().protocal == 1) {
			mLogMap.put("clarity", resolutionPresenter.getCurrResolutionTag());
			mLogMap.put("camera", getCurrentVideo().mIndex + "");
			mLogMap.put("bandwidth", "");
			mLogMap.put("stream", "rtmp");
		}else {
			mLogMap.put("clarity", "");
			mLogMap.put("camera","");
			mLogMap.put("bandwidth", "");
			mLogMap.put("stream", "");
		}
		return mLogMap;
	}

	/**
	 * "stop" is "1" only after completion (status 8). "staytime" is the current time in ms minus
	 * VideoData's mFirstTime.
	 */
	private Map<String, String> setUserLogParams() {
		Map<String, String> mLogMap = new HashMap<>();
		long time = System.currentTimeMillis();
		mLogMap.put("video_id", getCurrentVideo().getVideoId());
		mLogMap.put("user_id", getCurrentVideo().getUser_id());
		String pid = (String) SharedPreferencesUtil.getData(mContext, "pid", "");
		if (TextUtils.isEmpty(pid)) {
			pid = UUID.randomUUID().toString();
			SharedPreferencesUtil.saveData(mContext, "pid",pid);
		}
		mLogMap.put("uuid", pid);
		mLogMap.put("device_id", PlayerPresenter.getInstance().getDeviceId());
		mLogMap.put("starttime", getCurrentVideo().mFirstTime + "");
		mLogMap.put("stop",getPlayerStatus() == 8?"1":"0");
		mLogMap.put("staytime",(time - getCurrentVideo().mFirstTime)+ "");
		return mLogMap;
	}
	
	/**
	 * "progress" is the last position stored by a drag.
	 */
	private Map<String, String> setVideoNormalLogParams(String event) {
		Map<String, String> mLogMap = new HashMap<>();
		long time = System.currentTimeMillis();
		mLogMap.put("sid", getCurrentVideo().mUUID);
		mLogMap.put("video_id", getCurrentVideo().getVideoId());
		mLogMap.put("progress", getPlayerInfo().mCurrent + "");
		mLogMap.put("clarity", getCurrentVideo().getResolution() + "");
		mLogMap.put("event",event);
		mLogMap.put("start", time + "");
		mLogMap.put("end",time + "");
		mLogMap.put("bandwidth", PlayerResolutionPresenter.getInstance(mContext).getCurrentBandWidthString());
		return mLogMap;
	}

	/**
	 * Builds its map the same way as setNormalLogParams, but only uploads it. ExtPlayerListeners
	 * is not told.
	 */
	private void setErrorLogParams(int method, String error,String level) {

		Map<String, String> logMap = null;
		switch (method) {
		case 0:
			logMap = setLiveErrorLogParams(error,level);
			break;
		case 1:
			logMap = setVideoErrorLogParams(error,level);
		}
		if (logMap == null || logMap.isEmpty()) {
			return;
		}
		String pid = (String) SharedPreferencesUtil.getData(mContext, "pid", "");
		if (TextUtils.isEmpty(pid)) {
			pid = UUID.randomUUID().toString();
			SharedPreferencesUtil.saveData(mContext, "pid",pid);
		}
		
		logMap.put("pid", pid);
		logMap.put("uuid", pid);
		logMap.put("source", "meimiao");
		logMap.put("device_id", PlayerPresenter.getInstance().getDeviceId());
		logMap.put("user_id", getCurrentVideo().getUser_id());
		Logger.uploadErrorLog(method, logMap);

	}

	/**
	 * Under rtmp, clarity keeps the VideoData resolution. When the protocol is unknown, clarity is
	 * overwritten with an empty value.
	 */
	private Map<String, String> setLiveErrorLogParams(String error,String level) {
		Map<String, String> mLogMap = new HashMap<>();
		long time = System.currentTimeMillis();
		mLogMap.put("sid", getCurrentVideo().mUUID);
		mLogMap.put("video_id", getCurrentVideo().getVideoId());
		mLogMap.put("start_time", getCurrentVideo().mStartTime + "");
		mLogMap.put("end_time", getCurrentVideo().mEndTime + "");
		mLogMap.put("server_time", getCurrentVideo().mServerTime + "");
		mLogMap.put("clarity", getCurrentVideo().getResolution()+"");
		mLogMap.put("level", level);
		mLogMap.put("error", error);
		mLogMap.put("data", "");
		mLogMap.put("start", time + "");
		PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
		if (getCurrentVideo().protocal == 0) {
			mLogMap.put("start", time + "");
			mLogMap.put("bandwidth", resolutionPresenter.getCurrentBandWidthString());
			mLogMap.put("camera", "0");
			mLogMap.put("stream", "hls");
		}else if (getCurrentVideo().protocal == 1) {
			mLogMap.put("camera","0");
			mLogMap.put("bandwidth", "");
			mLogMap.put("stream", "rtmp");
		} else {
			mLogMap.put("clarity", "");
			mLogMap.put("camera","");
			mLogMap.put("bandwidth", "");
			mLogMap.put("stream", "");
		}
		return mLogMap;
	}

	private Map<String, String> setVideoErrorLogParams(String error,String level) {
		Map<String, String> mLogMap = new HashMap<>();
		long time = System.currentTimeMillis();
		mLogMap.put("sid", getCurrentVideo().mUUID);
		mLogMap.put("video_id", getCurrentVideo().getVideoId());
		mLogMap.put("clarity", getCurrentVideo().getResolution() + "");
		mLogMap.put("progress", getPlayerInfo().mCurrent + "");
		mLogMap.put("level", level);
		mLogMap.put("error", error);
		mLogMap.put("data", "");
		mLogMap.put("start", time + "");
		mLogMap.put("bandwidth", PlayerResolutionPresenter.getInstance(mContext).getCurrentBandWidthString());
		return mLogMap;
	}

	/**
	 * The view is reached through its interface, so it is cast to its concrete class to change its
	 * visibility.
	 */
	private void setVideoViewVisible(int visible) {
		if (mVideoView != null) {
			if (mVideoView instanceof IjkVideoView) {
				((IjkVideoView) mVideoView).setVisibility(visible);
			} else if (mVideoView instanceof IjkLiveVideoView) {
				((IjkLiveVideoView) mVideoView).setVisibility(visible);
			}
		}
	}

	/**
	 * Once a source error is flagged, every info event is ignored until setVideoPath clears the
	 * flag, and onPrepared is ignored too. Buffering start with a non-zero extra sets that flag,
	 * so the buffering case below only handles extra 0. Rendering start marks the video as played
	 * and logs a first-frame event. Buffering start shows loading and re-arms the timeout.
	 * Buffering end clears timeouts and loading and ends a seek. Always returns false.
	 */
	@Override
	public boolean onInfo(int what, int extra) {
    	if (mSourceVideoError) {
			return false;
		}
    	if (what == 701 && extra != 0) {
        	mSourceVideoError = true;
        	notifyError(mContext.getString(R.string.tip_click_to_replay), 0, FINISHED);
			return false;
		}else {
			mSourceVideoError = false;
		}
    	mListeners.notifyInfo(what, extra);
    	if (getCurrentVideo() != null) {
			mExtListeners.notifyInfoListener("the player info : %d", what);
		}
        switch (what) {
            case 700:
                Logger.d("MEDIA_INFO_VIDEO_TRACK_LAGGING: %d", 700);
                break;
            case 3:
                Logger.d("MEDIA_INFO_VIDEO_RENDERING_START: %d", 3);
                mIsPlayed = true;
				if(!getCurrentVideo().mIsWarmVideo){
					if(!mIsFirstFrame && !mIsLivePlay){
						if(mVideoData.getmIsSwitchClarity()){
							setNormalLogParams(getCurrentVideo().playMethod,"change_clarity_fisrt_frame");
							mVideoData.setmIsSwitchClarity(false);
						}else {
							setNormalLogParams(getCurrentVideo().playMethod,"reload_first_frame");
						}
					}else {
						setNormalLogParams(getCurrentVideo().playMethod,"first_frame");
						mIsFirstFrame = false;
					}
				}
            	break;
            case 800:
                Logger.d("MEDIA_INFO_BAD_INTERLEAVING: %d", 800);
                break;
            case 801:
                Logger.d("MEDIA_INFO_NOT_SEEKABLE: %d", 801);
                break;
            case 802:
                Logger.d("MEDIA_INFO_METADATA_UPDATE: %d", 802);
                break;
            case 901:
                Logger.d("MEDIA_INFO_UNSUPPORTED_SUBTITLE: %d", 901);
                break;
            case 902:
                Logger.d("MEDIA_INFO_SUBTITLE_TIMED_OUT: %d", 902);
                break;
            case 701:
                Logger.d("MEDIA_INFO_BUFFERING_START:");
            	notifyShowLoading();
                Logger.i("MEDIA_INFO_BUFFERING_START %d", 701);
                mIsPlayed = true;
                stopTimeoutMessage();
                // When offline, the timeout message is sent with no delay, so TimeOutHandler stops
                // playback and reports the error at once.
                if (PlayerPresenter.getInstance().isNetworkConnected()) {
                	if (mVideoView instanceof IjkVideoView) {
                		mTimeOutHandler.sendEmptyMessageDelayed(NET_TIME_OUT, VIDEO_TIME_OUT);
               	 }
                   if (mVideoView instanceof IjkLiveVideoView) {
       				mTimeOutHandler.sendEmptyMessageDelayed(CHECK_LIVE_TIME_OUT, VIDEO_TIME_OUT);
       			}
					}else {
						if (mVideoView instanceof IjkVideoView) {
							mTimeOutHandler.sendEmptyMessage(NET_TIME_OUT);
						}
						if (mVideoView instanceof IjkLiveVideoView) {
							mTimeOutHandler.sendEmptyMessage(CHECK_LIVE_TIME_OUT);
						}
					}
                if (!isSeek) {
                	setErrorLogParams(getCurrentVideo().playMethod, "buffer", "warn");
				}
                break;
            case 702:
                Logger.d("MEDIA_INFO_BUFFERING_END: %d", 702);
                stopTimeoutMessage();
                notifyHideLoading();
                mIsPlayed = true;
                mListeners.notifyHideLoading();
                notifyHideTip();
                if(getCurrentVideo().mIsInsertAD && mADIsFromStart){
                	mADIsFromStart = false;
                }
                if (!isSeek) {
                	setNormalLogParams(getCurrentVideo().playMethod,"buffer_end");
				}else{
					isSeek = false;
				}
                break;
            case 10002:
                Logger.d("MEDIA_INFO_AUDIO_RENDERING_START: %d", 10002);
                break;
            case 703:
                Logger.d("MEDIA_INFO_NETWORK_BANDWIDTH: %d", 703);
                break;
            default:
                 break;

        }
        return false;
    }

	/**
	 * Player failure: the video is marked failed, status becomes 10, and loading and danmu are
	 * cleared. The live offset absorbs the current position, so a later resume continues there.
	 * Example: offset 1200 s and position 45000 ms give (1200000 + 45000) / 1000 = 1245 s. The
	 * error text is the same for each method, but on-demand logs "play_fail" only after playback
	 * had started, and live logs it only while online. Code -1004 also logs "media_m3u8_io".
	 */
	@Override
	public boolean onError(int what, int extra) {
		Logger.e("onError() : errorCode1: %d , errorCodeExtra : %d", what, extra);
		getCurrentVideo().isPlayerError = true;
		stopUpdateMessage();
		mPlayerData.mPlayStatus = 10;
        mListeners.notifyHideLoading();
        mListeners.notifyAddDanmu(false);
        mListeners.notifyDanmuRemove();
		mListeners.notifyDanmuHide();
		
        if (mLiveData != null && mVideoView != null) {
        	long offsetTime = mLiveData.getOffsetTime() * 1000 + mVideoView.getCurrentPosition();
        	offsetTime = offsetTime/1000;
        	mLiveData.setOffsetTime(offsetTime);
		}
        stopTimeoutMessage();
        switch (getCurrentVideo().playMethod) {
			case 2:
				mListeners.notifyHideLoading();
				notifyError(mContext.getString(R.string.tip_click_to_replay),what,extra);
				break;
			case 1:
	            if (!mIsPlayed) {
	            	if (getCurrentVideo() != null) {
						mListeners.notifyHideLoading();
						notifyError(mContext.getString(R.string.tip_click_to_replay),what,extra);
					}
				}else {
					if (getCurrentVideo() != null) {
						mListeners.notifyHideLoading();
						notifyError(mContext.getString(R.string.tip_click_to_replay),what,extra);
						setErrorLogParams(getCurrentVideo().playMethod, "play_fail", "error");
					}
					mRetryTimes = 0;
				}
				break;
			case 0:
				if (PlayerPresenter.getInstance().isNetworkConnected()) {
					setErrorLogParams(getCurrentVideo().playMethod, "play_fail", "error");
		            notifyError(mContext.getString(R.string.tip_click_to_replay),0,FINISHED);
				}else {
		            notifyError(mContext.getString(R.string.tip_click_to_replay),0,FINISHED);
				}
				break;
			default:
				break;
		}
        
        switch (what) {
        case -1004:
		{
			 setErrorLogParams(getCurrentVideo().playMethod, "media_m3u8_io", "error");
		}
        	break;

        default:
        	break;
        }
		return false;
	}

	/**
	 * End of a live stream that is not a warm video or replay may mean the programme ended, so the
	 * live-ending flag is set and the server is asked through detectLiveTime. A warm video before
	 * the start loops. Anything else is a real completion: logs and heartbeat stop, status becomes
	 * 8 (which play and onPrepared check), progress jumps to full, and then resets to 0. Listeners
	 * hear of completion, or of an ad end for inserted ads.
	 */
	@Override
	public void onCompletion() {
		if (!getCurrentVideo().mIsWarmVideo && mVideoData.mIsLive && !mVideoData.getmIsEndingBack()) {
			mVideoData.setmLiveEnding(true);
			mMediaServicePresenter.detectLiveTime(getCurrentVideo().getVideoId());
		}else if (getCurrentVideo().mIsWarmVideo && mLivePlayState == NO_START) {
			mVideoView.setLoop(true);
		} else {
			if(mVideoView instanceof IjkLiveVideoView){
				if (mLivePlayState == 0) {
					notifyShowLoading();
				}
			}
			setNormalLogParams(getCurrentVideo().playMethod,"play_end");
			postUserLogParams();
			mMessageHandler.removeMessages(HEARD_BEAT);
			getPlayerInfo().mPlayStatus = 8;

			// The presenter found here is this one whenever it is registered for mContext, so
			// mCurrent moves to the full duration.
			PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(mContext);
			PlayerData playerData = null;
			if (presenter != null) {
				playerData = presenter.getPlayerInfo();
			}
			if (playerData != null) {
				playerData.mCurrent = playerData.mDuration;
			}
			if (!getCurrentVideo().mIsInsertAD) {
				mListeners.notifyCompletion();
				mExtListeners.notifyCompletionListener("", 0);
			} else {
				notifyInsertAD(false);
			}

			VideoData info = getCurrentVideo();
			if(info != null){
				info.mVideoPosition = 0;
			}

			if (mVideoView != null) {
				long duration = mVideoView.getDuration();
				mListeners.notifyProgressUpdate(0, duration);
			}
			stopUpdateMessage();
			updatePlayState();
			mListeners.notifySoundVisible(false);
			mListeners.notifyLightingVisible(false);
			mListeners.notifyProgressViewVisible(false);

		}
	}
	public PlayerListeners getListeners(){
		return mListeners;
	}

	/**
	 * Any change in the buffering percent cancels the pending live timeout, since data is still
	 * arriving. An unchanged percent leaves the timeout in place.
	 */
	@Override
	public void onBufferingUpdate(int percent) {
		mListeners.notifyBufferingUpdate(percent);
		if (mLastPercent != percent){
			mLastPercentTime = System.currentTimeMillis();
			mLastPercent = percent;
			mTimeOutHandler.removeMessages(CHECK_LIVE_TIME_OUT);
		}else{
			try{
				boolean mIsLive = getCurrentVideo().mIsLive;
			}catch(IllegalStateException e){
				Logger.e(e, "onBufferingUpdate error");
			}

		}
	}

	public void setLoop(boolean isLoop) {
		if (mVideoView != null) {
			mVideoView.setLoop(isLoop);
		}
	}
	
	public void setVolume(boolean volume) {
		if (mVideoView != null) {
			mVideoView.setVolume(volume);
		}
	}
	
	public void setUseMediaCodec(boolean isUseMediaCodec) {
		if (mVideoView != null) {
			mVideoView.setUseMediaCodec(isUseMediaCodec);
		}
	}
	
	public void setLimitGest(boolean isLimitGest) {
		mListeners.notifyLimitGesture(isLimitGest);
	}

    /**
     * Disables the orientation sensor after starting playback.
     */
    public void onStart() {
        if (getCurrentVideo() != null) {
            play();
        }
        PlayerOrientationModePresenter.getInstance().enableSensor(false);
    }
    
    public void onStartWithVideoResume() {
         play();
        PlayerOrientationModePresenter.getInstance().enableSensor(false);
    }

    /**
     * Stores the status for onLiveResume, then suspends and stops the view and posts the user log.
     * Clearing mIsFirstFrame and the clarity-switch flag makes the next first frame log as a
     * reload.
     */
    public void onPause() {
    	mBeforeLivePauseState = getPlayerInfo().mPlayStatus;
	        if (mVideoView != null) {
	            mVideoView.suspend();
	            mVideoView.stopPlayback();
	            postUserLogParams();
	        }
        notifyHideControllerBar(0);
        mIsFirstFrame = false;
        mVideoData.setmIsSwitchClarity(false);
    }

    public void onStop() {
        PlayerOrientationModePresenter.getInstance().enableSensor(false);
    }
	
    /**
     * Runs until the programme end in server time, as started from COUNT_DOWN_FINISHED. Its ticks
     * only log.
     */
    private class LiveTimeCountDownTimer extends CountDownTimer{


        public LiveTimeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.d("Count down millisUntilFinished %d", millisUntilFinished);
        }

        /**
         * When time-shifted (not at the edge and not a replay), it only sets the live-ending flag,
         * and the progress loop starts the replay once playback reaches the programme length.
         * Otherwise it shows loading and asks the server through detectLiveTime, answered in
         * onDetectTimeChange.
         */
        @Override
        public void onFinish() {
            Logger.d("Count down onFinish");
            //recheck liveplayback
            if (mVideoData.mIsLive  && !mVideoData.getmIsEndingBack() && !mVideoData.getmIsLiving()) {
				mVideoData.setmLiveEnding(true);
				Log.d(TAG,"liveEnding");
			}else {
				PriroraPlayerPresenter controller = getInstance(mContext);
		        if(controller != null){
			        controller.notifyShowLoading();
		        }
		        mMediaServicePresenter.detectLiveTime(getCurrentVideo().getVideoId());
			}
        }
    }

	/**
	 * The parser from the last startM3u8ContentParser call. Each call replaces it.
	 */
	private M3u8ContentParser mParser = null;

	private class PlayerM3u8ParserListener implements M3u8ContentParser.M3u8ParserListener {



		@Override
		public void onParcelResult(String path, ResolutionData data) {
			// For a warm video of a live programme, the chosen variant is set on the view
			// directly. It bypasses setVideoUrl, so no timeout is posted and no URL is stored. The
			// not-started notice appears on the first result only. Other results update the
			// resolution presenter, then play the URL of the current or remembered clarity;
			// "clarity" is the default tag when nothing is saved. Without a resolution presenter,
			// "sd" is used. Without parsed data, VideoData's play URL is used.
			if (data != null && getCurrentVideo().mIsWarmVideo && getCurrentVideo().playMethod == 0) {
				data.getResolutionList().get(0).getTag();
				mPlayWarmVideoPath = playWarmVideoPath("fhd", data);
				mListeners.notifyShowLoading();
				mListeners.notifyLimitGesture(true);
				mVideoView.setVideoPath(mPlayWarmVideoPath);
				if (mWarmCount == 0) {
					notifyLiveEmpty("", NO_START);
				}
				mWarmCount++;
			}else {
				//点播启动后的数据处理
				setNormalLogParams(getCurrentVideo().playMethod,"main_m3u8_loaded");
				if(data!=null){
					PlayerResolutionPresenter resolutionPresenter = PlayerResolutionPresenter.getInstance(mContext);
					if(resolutionPresenter != null){
						notifyResolutionChanged(null, PriroraPlayerPresenter.this);
						resolutionPresenter.setResolutionData(data);
						notifyResolutionParsed(data,mRememberClarity);
						String currClarity = resolutionPresenter.getCurrResolutionTag();
						if(mRememberClarity){
							currClarity = (String) SharedPreferencesUtil.getData(mContext, "preClarity", "clarity");
						}
						String videoUrl = getCurrentVideo().getVideoUrl(currClarity);
						if(TextUtils.isEmpty(videoUrl)){
						}
						setVideoUrl(videoUrl);
						if(mListeners != null){
							mListeners.notifyResolutionParsed(data,mRememberClarity);
						}
					}else{
						setVideoUrl(getCurrentVideo().getVideoUrl("sd"));
					}
				}else{
					if(mVideoView!= null){
						setVideoUrl(getCurrentVideo().mPlayUrl);
					}
				}
				if(mVideoView != null){
					setVideoViewVisible(View.VISIBLE);
				}
			}
		}

		/**
		 * @param tag
		 * @param resolutionData
		 * @return 直播预热视频的视频地址
		 */
		private String playWarmVideoPath(String tag, ResolutionData resolutionData) {
			String url;
			List<ResolutionData.Resolution> resolutionList = resolutionData.getResolutionList();
			// Returns the URL of the first entry, in list order, whose tag equals the requested
			// one or is "cif", "hd" or "fhd". Example: tags [sd, hd, fhd] with "fhd" requested
			// return the hd URL. An empty string means no entry matched.
			for (ResolutionData.Resolution mDatasList : resolutionList) {
				String mTag = mDatasList.getTag();
				url = mDatasList.getUrl();
				if (tag.equals(mTag) || mTag.equals("cif")
						|| mTag.equals("hd") || mTag.equals("fhd")
						|| mTag.equals("fhd")) {
					return url;
				}
			}
			return "";
		}

		@Override
		public void updateVideoPlayUrl(String path) {
		}

		@Override
		public void onError(String error_msg) {
			notifyError(mContext.getString(R.string.tip_click_to_replay), 0, 0);
			stopUpdateMessage();
			mListeners.notifyHideLoading();
			getCurrentVideo().isPlayerError = true;
			mListeners.notifyAddDanmu(false);
			if (getCurrentVideo() != null) {
				mExtListeners.notifyErrorListener(mContext.getString(R.string.tip_click_to_replay), 0, 0);
			}
			setErrorLogParams(getCurrentVideo().playMethod, "media_m3u8_io", "error");
		}
	}

	/**
	 * Runs on the main looper and holds the presenter through a WeakReference. As an inner class
	 * it also uses the outer presenter's fields directly.
	 */
	private class TimeOutHandler extends Handler {

        WeakReference<PriroraPlayerPresenter> controller = null;


        public TimeOutHandler(PriroraPlayerPresenter instance) {
            super(Looper.getMainLooper());
            controller = new WeakReference<PriroraPlayerPresenter>(instance);
        }

        /**
         * Both timeouts stop playback, hide loading, report the replay error with FINISHED, stop
         * progress, mark the video as failed, turn danmu off and clear isSeek. The live timeout
         * stops through stopLivePlay, which acts only on a live view. The net timeout uses stop().
         */
        @Override
        public void handleMessage(Message msg) {
            if (controller == null) {
                return;
            }
            switch (msg.what) {
            	case CHECK_LIVE_TIME_OUT:
                    controller.get().stopLivePlay();
                    controller.get().mListeners.notifyHideLoading();
                    controller.get().notifyError(mContext.getString(R.string.tip_click_to_replay),0,FINISHED);
                    stopUpdateMessage();
                    getCurrentVideo().isPlayerError = true;
                    mListeners.notifyAddDanmu(false);
                    controller.get().mListeners.notifyDanmuHide();
                    isSeek = false;
                    break;
                case NET_TIME_OUT:
                    controller.get().stop();
                    controller.get().mListeners.notifyHideLoading();
                    controller.get().notifyError(mContext.getString(R.string.tip_click_to_replay),0,FINISHED);
                    stopUpdateMessage();
                    getCurrentVideo().isPlayerError = true;
                    mListeners.notifyAddDanmu(false);
                    controller.get().mListeners.notifyDanmuHide();
                    isSeek = false;
                    break;
                default:
                    break;
            }
        }
    }


}
