/*
 * Collects the player's event listeners and delivers each notification asynchronously through an
 * Android Handler, so callbacks run on the Looper thread that built the object rather than on the
 * caller's thread. Most listener slots hold a single WeakReference that each setter replaces, so a
 * listener gets events only while something else keeps it strongly reachable. The receive-message,
 * danmu-info and loading listeners go into HashSets that hold them strongly, and each event is
 * sent to every member. Each notify method captures its arguments, posts a Runnable, and reads the
 * slot only when that Runnable runs, skipping delivery if the slot is unset or empty. clear()
 * drops queued notifications and empties the slots it lists.
 */
package cn.com.prirora.player.listener;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExtPlayerListeners {
    /**
     * Single-listener slot: each setter replaces the reference, so only the last registered
     * listener is kept. WeakReference does not keep the listener alive, so one held nowhere else
     * may be collected and then silently gets no callbacks.
     */
    private WeakReference<OnPlayerPreparedListener> mPlayerPreparedListener;
    private WeakReference<OnPlayerFrameADListener> mPlayerFrameADListener;
    private WeakReference<OnPlayerCompletionListener> mPlayerCompletionListener;
    private WeakReference<OnPlayerErrorListener> mPlayerErrorListener;
    private WeakReference<OnPlayerInfoListener> mPlayerInfoListener;
    private WeakReference<OnPlayerInsertADEndListener> mPlayerInsertADEndListener;
    private WeakReference<OnPlayerInsertADListener> mPlayerInsertADListener;
    private WeakReference<OnPlayerDecodeChangeListener> mPlayerDecodeChangeListener;
    private WeakReference<OnFullScreenListener> mOnFullScreenListener;
    /**
     * Unlike the single slots, this set holds every added listener strongly, and entries leave it
     * only through clear(). HashSet equality means adding the same instance twice registers it
     * once.
     */
    private Set<OnReceiveMessageListener> mOnReceiveMessageListener;
    private WeakReference<OnDanmuSendResultListener> mOnDanmuSendResultListener;

    private WeakReference<OnPlayerTouchListener> mOnPlayerTouchListener;
    private WeakReference<OnTopPanelShowChangeListener> mOnTopPanelShowChangeListener;
    private WeakReference<OnLiveBackStatuListener> mOnLiveBackStatuListener;
    private WeakReference<OnPlayerLogsListener> mPlayerLogsListener;
    private WeakReference<onPlayerTo4GExitStopListener> mPlayerTo4GExitStopListener;
    private WeakReference<OnPlayerInExit4GWlanListener> mPlayerInExit4GWlanListener;
    private WeakReference<OnEndingPlayBackListener> mEndingPlayBackListener;
    private WeakReference<OnPlayerBackStopListener> mPlayerBackStopListener;
    /**
     * Same strong, multi-listener behaviour as mOnReceiveMessageListener, and likewise emptied
     * only by clear().
     */
    private Set<OnDanmuInfoListener> mOnDanmuInfoListener;
    private Set<OnLoadingListener> mOnLoadingListener;


    private Context mContext;
    /**
     * Handler() binds to the Looper of the thread running the constructor, so this object must be
     * built on a thread that has a Looper. Every posted notification later runs on that thread, in
     * the order it was posted.
     */
    private Handler mHandler = new Handler();

    public ExtPlayerListeners(Context context) {
        mContext = context;
        // The three sets are created eagerly, so the add-style setters and the notify loops never
        // find them null.
        mOnReceiveMessageListener = new HashSet<>();
        mOnDanmuInfoListener = new HashSet<>();
        mOnLoadingListener = new HashSet<>();
    }

    /**
     * 控制面版是否开启
     *
     * @param onTopPanelShowChangeListener
     */

    public void setOnTopPanelShowChangeListener(OnTopPanelShowChangeListener onTopPanelShowChangeListener) {
        // Wrapping a null argument gives a reference whose get() is null, which the notify method
        // treats the same as having no listener.
        mOnTopPanelShowChangeListener = new WeakReference<>(onTopPanelShowChangeListener);
    }

    /**
     * 直播回看直播状态
     *
     * @param onLiveBackstatus
     */
    public void setLiveBackStatusListener(OnLiveBackStatuListener onLiveBackstatus) {
        this.mOnLiveBackStatuListener = new WeakReference<>(onLiveBackstatus);
    }


    /**
     * 播放器触摸
     *
     * @param mOnPlayerTouchListener
     */

    public void setOnPlayerTouchListener(OnPlayerTouchListener mOnPlayerTouchListener) {
        this.mOnPlayerTouchListener = new WeakReference<>(mOnPlayerTouchListener);
    }

    /**
     * 播放器日志 Map
     *
     * @param logsListener
     */

    public void setOnPlayerLogsListener(OnPlayerLogsListener logsListener) {
        mPlayerLogsListener = new WeakReference<>(logsListener);
    }


    /**
     * 播放器全屏
     *
     * @param mOnFullScreenListener
     */

    public void setOnFullScreenListener(OnFullScreenListener mOnFullScreenListener) {
        this.mOnFullScreenListener = new WeakReference<>(mOnFullScreenListener);
    }

    /**
     * 播放器完成监听
     *
     * @param mCompletionListener
     */
    public void setOnPlayerCompletionListener(OnPlayerCompletionListener mCompletionListener) {
        mPlayerCompletionListener = new WeakReference<>(mCompletionListener);
    }

    public void setOnPlayerTo4GExitStopListener(onPlayerTo4GExitStopListener mPlayerTo4GExitStopListener) {
        this.mPlayerTo4GExitStopListener = new WeakReference<>(mPlayerTo4GExitStopListener);
    }

    /**
     * 4G网络提示监听
     *
     * @param mPlayerInExit4GWlanListener
     */
    public void setPlayerInExit4GWlanListener(OnPlayerInExit4GWlanListener mPlayerInExit4GWlanListener) {
        this.mPlayerInExit4GWlanListener = new WeakReference<>(mPlayerInExit4GWlanListener);
    }


    /**
     * 播放器错误监听
     *
     * @param mPlayerErrorListener
     */

    public void setPlayerErrorListener(OnPlayerErrorListener mPlayerErrorListener) {
        this.mPlayerErrorListener = new WeakReference<>(mPlayerErrorListener);
    }


    /**
     * 播放回看结束
     *
     * @param mPlayerEndingListener
     */
    public void setmEndingPlayBackListener(OnEndingPlayBackListener mPlayerEndingListener) {
        this.mEndingPlayBackListener = new WeakReference<>(mPlayerEndingListener);
    }

    /**
     * 获取播放器视频信息,码率等
     *
     * @param mPlayerInfoListener
     */
    public void setPlayerInfoListener(OnPlayerInfoListener mPlayerInfoListener) {
        this.mPlayerInfoListener = new WeakReference<>(mPlayerInfoListener);
    }

    /**
     * 播放器准备完成监听
     *
     * @param mPlayerPreparedListener
     */

    public void setPlayerPreparedListener(OnPlayerPreparedListener mPlayerPreparedListener) {
        this.mPlayerPreparedListener = new WeakReference<>(mPlayerPreparedListener);
    }

    /**
     * 间插广告结束监听
     *
     * @param mPlayerInsertADEndListener
     */

    public void setPlayerInsertADEndListener(OnPlayerInsertADEndListener mPlayerInsertADEndListener) {
        this.mPlayerInsertADEndListener = new WeakReference<>(mPlayerInsertADEndListener);
    }

    /**
     * 获取播放器解码格式变化
     *
     * @param mPlayerDecodeChangeListener
     */

    public void setPlayerDecodeChangeListener(OnPlayerDecodeChangeListener mPlayerDecodeChangeListener) {
        this.mPlayerDecodeChangeListener = new WeakReference<>(mPlayerDecodeChangeListener);
    }

    public void setPlayerBackStopListener(OnPlayerBackStopListener mPlayerDecodeChangeListener) {
        mPlayerBackStopListener = new WeakReference<>(mPlayerDecodeChangeListener);
    }

    /**
     * 弹幕接收显示
     *
     * @param onDanmuReceiveMessageListener
     */
    public void setOnDanmuReceiveMessageListener(OnReceiveMessageListener onDanmuReceiveMessageListener) {
        // Despite the set-style name, this adds rather than replaces: two different listeners
        // registered here both receive each message.
        mOnReceiveMessageListener.add(onDanmuReceiveMessageListener);
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        // Adds to the loading set with the same add-not-replace behaviour, so each distinct
        // listener registered here is notified.
        mOnLoadingListener.add(onLoadingListener);
    }

    /**
     * 弹幕发送结果
     *
     * @param l
     */
    public void setOnDanmuSendResultListener(OnDanmuSendResultListener l) {
        mOnDanmuSendResultListener = new WeakReference<>(l);
    }

    public void setOnDanmuInfoListener(OnDanmuInfoListener l) {
        mOnDanmuInfoListener.add(l);
    }


    /**
     * 播放器当前播放信息
     *
     * @param index
     * @param position
     */

    public void notifyPlayerChange(final int index, final long position) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 回调 播放结束
     */

    public void notifyPlayEnd(final int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 通知触摸
     */

    public void notifyPlayTouchListener(final MotionEvent ev) {
        // The listener gets a copy of the MotionEvent later, after this method has returned.
        final MotionEvent copy = MotionEvent.obtain(ev);
        // Posting returns at once; the touch is delivered later on the handler thread, and only if
        // a touch listener is still reachable at that moment.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The slot is read when the Runnable runs, not when it is posted, so a listener
                // set between the post and the run receives the event, and one replaced in the
                // meantime does not.
                if (mOnPlayerTouchListener != null && mOnPlayerTouchListener.get() != null) {
                    mOnPlayerTouchListener.get().onSingleTouch(copy);
                }
            }
        });
    }

    /**
     * 通知Top控制面版开启成功
     */

    public void notifyTopShowListener(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Passes the isShow flag through unchanged; with no listener set, the posted
                // Runnable does nothing.
                if (mOnTopPanelShowChangeListener != null && mOnTopPanelShowChangeListener.get() != null) {
                    mOnTopPanelShowChangeListener.get().onShow(isShow);
                }
            }
        });
    }

    /**
     * 直播回看直播状态
     */
    public void notifyLiveBackStatusListener(final int liveSatus) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnLiveBackStatuListener != null && mOnLiveBackStatuListener.get() != null) {

                    mOnLiveBackStatuListener.get().onLiveBack(liveSatus);
                }
            }
        });
    }

    /**
     * 准备的监听
     */

    public void notifyPreparedListener() {
        // Each call queues its own Runnable, so several quick calls invoke onPrepared once per
        // call, in call order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mPlayerPreparedListener != null && mPlayerPreparedListener.get() != null) {
                    mPlayerPreparedListener.get().onPrepared();
                }
            }
        });


    }

    /**
     * 4G播放器提示
     *
     * @param tip
     */

    public void notifyExitIn4GWlan(final String tip) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The tip string reaches the listener exactly as given, including null.
                if (mPlayerInExit4GWlanListener != null && mPlayerInExit4GWlanListener.get() != null) {
                    mPlayerInExit4GWlanListener.get().isInExit4GListener(tip);
                }
            }
        });
    }


    /**
     * 直播回看播放结束回调
     *
     * @param liveUrl
     */

    public void notifyEndingPlayBack(final String liveUrl) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // liveUrl is captured at call time and handed to onEndingPlayBackState when the
                // Runnable runs.
                if (mEndingPlayBackListener != null && mEndingPlayBackListener.get() != null) {
                    mEndingPlayBackListener.get().onEndingPlayBackState(liveUrl);
                }
            }
        });
    }

    /**
     * 4G播放器停止
     */


    public void notifyExitStopPlayer() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerTo4GExitStopListener != null && mPlayerTo4GExitStopListener.get() != null) {
                    mPlayerTo4GExitStopListener.get().onTo4GExitStopPlayer();
                }
            }
        });
    }


    /**
     * 播放完成回调
     *
     * @param liveUrl
     * @param status
     */

    public void notifyCompletionListener(final String liveUrl, final int status) {

        // Example: notifyCompletionListener(url, 1) followed by notifyErrorListener(url, 2, 3)
        // from the same thread delivers onPlayerCompletion before onPlayerError, because both
        // runnables go into one handler queue in FIFO order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerCompletionListener != null && mPlayerCompletionListener.get() != null) {
                    mPlayerCompletionListener.get().onPlayerCompletion(liveUrl, status);
                }
            }
        });
    }

    /**
     * 播放切走开关
     *
     * @param liveUrl
     * @param status
     */
    public void notifyBackStopListener(final String liveUrl, final int status) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The back-stop slot is filled by setPlayerBackStopListener and receives liveUrl
                // and status unchanged.
                if (mPlayerBackStopListener != null && mPlayerBackStopListener.get() != null) {
                    mPlayerBackStopListener.get().onPlayerBackStop(liveUrl, status);
                }
            }
        });
    }

    /**
     * 播放器日志回调
     *
     * @param logMap       播放器日志MAP
     * @param methodType   方法类型
     */
    public void notifyPlayerShowLogs(final Map<String, String> logMap, final int methodType) {
        // logMap is handed over as the same instance, so changes the caller makes to it before the
        // Runnable runs are visible to the listener.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerLogsListener != null && mPlayerLogsListener.get() != null) {
                    mPlayerLogsListener.get().onShowLogs(logMap, methodType);
                }
            }
        });
    }

    /***
     * 播放器监听错误
     * @param liveUrl
     * @param errWhat
     * @param errExtra
     */
    public void notifyErrorListener(final String liveUrl, final int errWhat, final int errExtra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // errWhat and errExtra are forwarded as raw integers; this class gives them no
                // meaning.
                if (mPlayerErrorListener != null && mPlayerErrorListener.get() != null) {
                    mPlayerErrorListener.get().onPlayerError(liveUrl, errWhat, errExtra);
                }
            }
        });
    }

    /***
     * 播放器监听信息
     *
     * @param liveUrl
     * @param infWhat
     */
    public void notifyInfoListener(final String liveUrl, final int infWhat) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerInfoListener != null && mPlayerInfoListener.get() != null) {
                    mPlayerInfoListener.get().onPlayerInfo(liveUrl, infWhat);
                }
            }
        });
    }

    /***
     * 播放器是否全屏
     *
     * @param isFullScreen
     * @param isHand
     */
    public void notifyFullListener(final boolean isFullScreen, final boolean isHand) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both flags are forwarded unchanged; the listener sees them in the order the
                // notify calls were made.
                if (mOnFullScreenListener != null && mOnFullScreenListener.get() != null) {
                    mOnFullScreenListener.get().onFullScreen(isFullScreen, isHand);
                }
            }
        });
    }

    /**
     * 显示新弹幕信息。
     *
     * @param message
     */
    public void notifyDanmuReceiveListener(String message) {
        final String newmessage = message;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loop runs on the handler thread over the set's contents at that moment,
                // calling each listener once in HashSet order, which is unspecified.
                for (OnReceiveMessageListener l : mOnReceiveMessageListener) {
                    l.onReceive(newmessage);
                }
            }
        });
    }

    /**
     * 通知缓冲是否开启
     *
     * @param isShow
     */
    public void notifyOnLoadingListener(boolean isShow) {
        final boolean newIsShow = isShow;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: with two distinct loading listeners, notifyOnLoadingListener(true)
                // calls onLoading(true) once on each; with none registered, or after clear(), the
                // loop does nothing.
                for (OnLoadingListener l : mOnLoadingListener) {
                    l.onLoading(newIsShow);
                }
                ;
            }
        });
    }

    /**
     * 弹幕信息回调
     *
     */
    public void notifyDanmuInfoListener(int code, String message) {
        final int newcode = code;
        final String newmessage = message;
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Each registered info listener receives the same code and message pair.
                for (OnDanmuInfoListener l : mOnDanmuInfoListener) {
                    l.onInfo(newcode, newmessage);
                }
                ;
            }
        });
    }

    /**
     * 弹幕发送结果
     *
     * @param code
     */
    public void notifyDanmuSendResultListener(int code, String message) {
        // OnDanmuSendResultListener takes only a code, so code alone is captured for the Runnable.
        final int newcode = code;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnDanmuSendResultListener != null && mOnDanmuSendResultListener.get() != null) {
                    mOnDanmuSendResultListener.get().onSendResult(newcode);
                }
            }
        });
    }

    /**
     * 移除待执行的回调并清理监听
     */
    public void clear() {
        // A null token removes every pending Runnable posted through this handler, so
        // notifications queued before clear() never run; one already running is not interrupted.
        mHandler.removeCallbacksAndMessages(null);

        // WeakReference.clear() empties the referent, so later notify calls see get() == null and
        // skip. A setter can still register a new listener by replacing the reference.
        if (mPlayerFrameADListener != null) {
            this.mPlayerFrameADListener.clear();
        }
        if (mPlayerCompletionListener != null) {
            this.mPlayerCompletionListener.clear();
        }

        if (mPlayerErrorListener != null) {
            this.mPlayerErrorListener.clear();
        }
        if (mPlayerInfoListener != null) {
            this.mPlayerInfoListener.clear();
        }
        if (mPlayerPreparedListener != null) {
            this.mPlayerPreparedListener.clear();
        }
        if (mPlayerInsertADEndListener != null) {
            this.mPlayerInsertADEndListener.clear();
        }
        if (mPlayerDecodeChangeListener != null) {
            this.mPlayerDecodeChangeListener.clear();
        }
        if (mPlayerBackStopListener != null) {
            this.mPlayerBackStopListener.clear();
        }
        if (mOnFullScreenListener != null) {
            this.mOnFullScreenListener.clear();
        }
        // The sets are emptied rather than replaced, so later add calls register into the same
        // instances.
        if (mOnReceiveMessageListener != null) {
            this.mOnReceiveMessageListener.clear();
        }
        if (mOnDanmuSendResultListener != null) {
            this.mOnDanmuSendResultListener.clear();
        }
        if (mOnDanmuInfoListener != null) {
            this.mOnDanmuInfoListener.clear();
        }
        if (mOnLoadingListener != null) {
            this.mOnLoadingListener.clear();
        }
    }

    /**
     * Called with no arguments by notifyPreparedListener on the handler thread.
     */
    public interface OnPlayerPreparedListener {
        void onPrepared();
    }

    public interface OnPlayerDataListener {
        void onPlaylistClick(String str, int pos);
    }


    public interface OnPlayerFrameADListener {
        void onFrameADPrepared(String info);
    }

    public interface OnPlayerInsertADListener {
        void onInsertADClick(String info);

        void onInsertADStepOutClick(String info);
    }

    public interface OnPlayerInsertADEndListener {
        void onInsertADEnd(String info, int status);
    }

    /**
     * Receives the url and status exactly as passed to notifyCompletionListener.
     */
    public interface OnPlayerCompletionListener {
        void onPlayerCompletion(String liveUrl, int status);
    }

    /**
     * 4G回调
     */

    public interface OnPlayerInExit4GWlanListener {
        /**
         * Receives the tip given to notifyExitIn4GWlan, on the handler thread.
         */
        void isInExit4GListener(String tip);
    }

    /**
     * 播放错误监听
     */
    public interface OnPlayerErrorListener {
        /**
         * Receives the url and both error codes passed to notifyErrorListener.
         */
        void onPlayerError(String liveUrl, int errWhat, int errExtra);
    }

    /**
     * 播放回看监听结束
     */
    public interface OnEndingPlayBackListener {
        /**
         * Called by notifyEndingPlayBack with the url it was given.
         */
        void onEndingPlayBackState(String liveUrl);
    }

    /**
     * 4G播放器停止
     */

    public interface onPlayerTo4GExitStopListener {
        /**
         * Called with no arguments by notifyExitStopPlayer.
         */
        void onTo4GExitStopPlayer();
    }

    /**
     * 播放信息监听
     */

    public interface OnPlayerInfoListener {
        /**
         * Receives the url and info code passed to notifyInfoListener.
         */
        void onPlayerInfo(String liveUrl, int infoWhat);
    }

    /**
     * 控制面板开关监听
     */

    public interface OnTopPanelShowChangeListener {
        /**
         * Receives the flag passed to notifyTopShowListener.
         */
        void onShow(boolean isShow);
    }

    /**
     * 直播回看直播状态
     */
    public interface OnLiveBackStatuListener {
        /**
         * Receives the status integer passed to notifyLiveBackStatusListener.
         */
        void onLiveBack(int liveStatus);
    }

    /**
     * 解码格式变化
     */

    public interface OnPlayerDecodeChangeListener {
        void onPlayerDecodeChange(int index, long newPosition);
    }

    /**
     * 播放器切走停止
     */
    public interface OnPlayerBackStopListener {
        /**
         * Receives the url and status passed to notifyBackStopListener.
         */
        void onPlayerBackStop(String liveUrl, int status);
    }

    /**
     * 接收一条弹幕。
     */
    public interface OnReceiveMessageListener {
        /**
         * Called once per registered listener for each notifyDanmuReceiveListener call.
         */
        void onReceive(String message);
    }

    /**
     * 发送弹幕结果
     */
    public interface OnDanmuSendResultListener {
        /**
         * Receives only the integer code from notifyDanmuSendResultListener.
         */
        void onSendResult(int code);
    }

    /**
     * 播放器Touch
     */
    public interface OnPlayerTouchListener {
        /**
         * The event argument is the copy made in notifyPlayTouchListener, not the caller's
         * instance.
         */
        void onSingleTouch(MotionEvent ev);
    }

    /**
     * 日志LOGS
     */
    public interface OnPlayerLogsListener {
        /**
         * The map argument is the same instance passed to notifyPlayerShowLogs.
         */
        void onShowLogs(Map<String, String> logMap, int methodType);
    }

    /***
     * 是否全屏
     */
    public interface OnFullScreenListener {
        /**
         * Receives both flags from notifyFullListener in the order they were passed.
         */
        void onFullScreen(boolean isFullScreen, boolean isHand);
    }


    /**
     * 显示弹幕信息。
     */
    public interface OnDanmuInfoListener {
        /**
         * Called for every member of the info set with the code and message from
         * notifyDanmuInfoListener.
         */
        void onInfo(int info, String message);
    }

    /**
     * 缓冲状态。
     */
    public interface OnLoadingListener {
        /**
         * Called with the isShow value given to notifyOnLoadingListener, on the handler thread.
         */
        void onLoading(boolean show);
    }


}
