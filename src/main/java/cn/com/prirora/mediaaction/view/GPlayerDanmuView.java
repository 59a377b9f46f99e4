/*
 * Hosts a GPDanmuView that fills this FrameLayout and forwards each DanmuControl call to it,
 * skipping the call when the view is null. Construction creates, starts and shows the danmu view,
 * and registers this object for its message, info and send-result callbacks. reset() subscribes to
 * the presenter's danmu-state events and hide() unsubscribes. Callbacks from the danmu view are
 * posted to the UI thread and passed on to the presenter's external listener.
 */
package cn.com.prirora.mediaaction.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.prirora.danmu.widget.DanmuControl;
import cn.com.prirora.danmu.widget.GPDanmuView;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

import java.util.Map;

/**
 * 弹幕显示层
 */

public class GPlayerDanmuView extends FrameLayout implements BaseWidget, DanmuControl.onReceiveMessage, DanmuControl.OnInfoListener, DanmuControl.OnSendResutListener, PlayerListeners.OnDanmuStateListener {

    private Context mContext;
    /**
     * Holds the same object as mDanmuView, seen through the DanmuControl interface;
     * attachDanmuControl() sets it at the end of initView().
     */
    public DanmuControl danmuControl;
    public GPDanmuView mDanmuView;

    public GPlayerDanmuView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public GPlayerDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public GPlayerDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 初始化弹幕功能
     */
    public void initView() {
        mDanmuView = new GPDanmuView(mContext);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mDanmuView, params);
        //弹幕回调数据
        mDanmuView.setOnReceiveMessage(this);
        mDanmuView.setOnInfoListener(this);
        mDanmuView.setOnSendResultListener(this);
        // Starting and showing here makes danmu visible as soon as the view exists, with no
        // separate start() or showDanmu() call.
        mDanmuView.start();
        mDanmuView.show();
        attachDanmuControl(mDanmuView);
    }

    private void attachDanmuControl(DanmuControl control) {
        this.danmuControl = control;
    }

    @Override
    public void reset() {
        PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
        // When no presenter is returned, registration is skipped, and this view gets no
        // danmu-state events until a later reset() succeeds.
        if (presenter != null) presenter.addOnDanmuStateListener(this);
        if (mDanmuView != null) {
            mDanmuView.setOnReceiveMessage(this);
            mDanmuView.setOnInfoListener(this);
            mDanmuView.setOnSendResultListener(this);
        }
    }

    @Override
    public void hide() {
        PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
        // Only the presenter subscription is removed; the danmu view keeps running and its
        // callbacks still point at this object.
        if (presenter != null) presenter.removeOnDanmuStateListener(this);
    }

    @Override
    public void connect(Map<String, Object> auth) {
        if (mDanmuView != null) {
            // The auth map is passed to the danmu view unchanged; reconnect() does the same
            // through reconnection().
            mDanmuView.connection(auth);
        }
    }

    @Override
    public void reconnect(Map<String, Object> auth) {
        if (mDanmuView != null) {
            mDanmuView.reconnection(auth);
        }
    }

    //启动弹幕
    @Override
    public void start() {
        if (mDanmuView != null) {
            mDanmuView.start();
        }
    }

    //暂停弹幕
    @Override
    public void pause() {
        if (mDanmuView != null) {
            mDanmuView.pause();
        }
    }

    //恢复弹幕
    @Override
    public void resume() {
        if (mDanmuView != null) {
            mDanmuView.resume();
        }
    }

    //显示弹幕
    @Override
    public void showDanmu() {
        if (mDanmuView != null) {
            mDanmuView.show();
        }
    }

    //隐藏弹幕
    @Override
    public void hideDanmu() {
        if (mDanmuView != null) {
            mDanmuView.hide();
        }
    }

    //移除弹幕
    @Override
    public void remove() {
        if (mDanmuView != null) {
            mDanmuView.remove();
        }
    }

    //释放弹幕
    @Override
    public void release() {
        if (mDanmuView != null) {
            mDanmuView.release();
        }
    }

    @Override
    public void stop(boolean isAdd) {
        if (mDanmuView != null) {
            // isAdd is passed through unchanged; its meaning is decided by the danmu view.
            mDanmuView.stop(isAdd);
        }
    }

    @Override
    public void sendTextMessage(String user_id, String text) {
        if (mDanmuView != null) {
            mDanmuView.sendTextMessage(user_id, text);
        }
    }

    /**
     * 发送弹幕
     *
     * @param user_id    用户id
     * @param msg        弹幕内容
     * @param serverTime 服务器时间
     * @param startTime  开始时间
     */
    @Override
    public void sendTextMessage(String user_id, String msg, long serverTime, long startTime) {
        if (mDanmuView != null) {
            // This overload also passes the server and start times, while the two-argument version
            // sends only the user and the text.
            mDanmuView.sendTextMessage(user_id, msg, serverTime, startTime);
        }
    }

    /**
     * 发送历史弹幕
     *
     * @param playHead 历史视频播放的进度
     */
    @Override
    public void addSeekDanmu(long playHead) {
        if (mDanmuView != null) {
            // Seeking maps to setDanmuHistoryMessage() with the play position, while
            // updateSeekDanmu() below goes to the view's method of the same name.
            mDanmuView.setDanmuHistoryMessage(playHead);
        }
    }

    /**
     * 更新历史弹幕
     *
     * @param playHead 播放进度
     */
    @Override
    public void updateSeekDanmu(long playHead) {
        if (mDanmuView != null) {
            mDanmuView.updateSeekDanmu(playHead);
        }
    }

    /**
     * 设置视频状态
     *
     * @param isLive 是否直播
     */
    @Override
    public void setVideoStatus(boolean isLive) {
        if (mDanmuView != null) {
            mDanmuView.setVideoStatus(isLive);
        }
    }

    /**
     * The notification runs inside runOnUiThread, so listeners run on the main thread. The cast
     * requires the view's context to be an Activity; any other context throws ClassCastException.
     */
    @Override
    public void onReceiveMessage(final String message) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mContext and getContext() refer to the same constructor argument, so this lookup
                // matches the one in the other callbacks.
                PriroraPlayerPresenter gpv = PriroraPlayerPresenter.getInstance(mContext);
                if (gpv != null) gpv.getExtListener().notifyDanmuReceiveListener(message);
            }
        });
    }

    /**
     * The result code and message reach the external listener unchanged, on the UI thread; if no
     * presenter is returned, they are dropped.
     */
    @Override
    public void onResult(final int resultCode, final String msg) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PriroraPlayerPresenter gpv = PriroraPlayerPresenter.getInstance(getContext());
                if (gpv != null)
                    gpv.getExtListener().notifyDanmuSendResultListener(resultCode, msg);
            }
        });
    }

    /**
     * The second argument s is not forwarded; only msgType and msgString reach the external
     * listener.
     */
    @Override
    public void onInfo(final int msgType, String s, final String msgString) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PriroraPlayerPresenter mPlayer = PriroraPlayerPresenter.getInstance(getContext());
                if (mPlayer != null)
                    mPlayer.getExtListener().notifyDanmuInfoListener(msgType, msgString);
            }
        });
    }
}
