/*
 * A FrameLayout that hosts a danmaku drawing surface and exposes DanmuControl over a
 * DanmuPresenter looked up through its Context. Construction registers a presenter if none is
 * found and creates the surface through DanmuPresenter.create. It points the presenter's three
 * callbacks at this view, adds the surface full size, and starts drawing at once. Every control
 * method then looks the presenter up again and delegates to it. Presenter callbacks come back
 * through the three listener methods and are relayed to whatever listeners the host has set.
 * release shuts the presenter down and unregisters it.
 */
package cn.com.prirora.danmu.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import cn.com.prirora.danmu.controller.IDanmakuView;
import cn.com.prirora.danmu.presenter.DanmuPresenter;
import cn.com.prirora.danmu.view.DanmakuSurfaceView;
import cn.com.prirora.danmu.view.DanmakuTextureView;
import cn.com.prirora.danmu.view.DanmakuView;

import java.util.Map;

/**
 * Implements the callback interfaces itself so init can hand `this` to the presenter and this view
 * can relay events to the host's listeners.
 */
public class GPDanmuView extends FrameLayout implements DanmuControl, DanmuControl.onReceiveMessage, DanmuControl.OnInfoListener, DanmuControl.OnSendResutListener {
    private Context mContext;
    private onReceiveMessage mOnDanmuReceiveMessage;
    private OnInfoListener mInfoListener;
    private OnSendResutListener mSendResultListener;
    /**
     * The surface returned by DanmuPresenter.create; it is set only in init and release does not
     * clear it.
     */
    private IDanmakuView mDanmakuView;

    public static final String COLOR = "color"; //弹幕颜色
    public static final String FONT_SIZE = "fontSize"; //弹幕大小
    public static final String BARRAGE_CONTENT_ID = "barrage_content_id";//相同内容ID
    public static final String PROGRAM_ID = "program_id";//节目ID
    public static final String TOKEN = "token";
    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "user_type";
    public static final String RETIVE_TIME = "retive_time";
    public static final String NICKNAME = "nickename";

    public GPDanmuView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public GPDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public GPDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GPDanmuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private void init() {
        registerDanmuPresenter(mContext);
        // Always null here because init runs only from the constructors. Each new GPDanmuView
        // therefore creates a fresh surface and sets the presenter's listeners to itself.
        if (null == mDanmakuView) {
            mDanmakuView = DanmuPresenter.create(mContext);
            DanmuPresenter king = DanmuPresenter.getInstance(mContext);
            if (king != null) {
                king.setContext(mContext);
                king.setOnReceveMessage(this);
                king.setOnInfoListener(this);
                king.setOnSendResultListener(this);
            }
        }
        // The surface is added only when create returned non-null; otherwise the layout stays
        // empty.
        if (mDanmakuView != null) {
            addDanmuView(mDanmakuView);
        }

        //关闭绘制缓存并启动显示
        if (mDanmakuView != null) {
            // Drawing cache is turned off before start and show, so the surface starts drawing
            // during construction, before any connection is made.
            mDanmakuView.enableDanmakuDrawingCache(false);
            mDanmakuView.start();
            mDanmakuView.show();
        }
    }

    /**
     * IDanmakuView is not added directly, so it is cast to one of three concrete view classes. An
     * implementation of any other type is never added, yet init still starts and shows it.
     */
    private void addDanmuView(IDanmakuView danmuView) {
        // MATCH_PARENT in both directions makes the surface cover the whole container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (danmuView instanceof DanmakuView) {
            addView((DanmakuView) danmuView, layoutParams);
        } else if (danmuView instanceof DanmakuTextureView) {
            addView((DanmakuTextureView) danmuView, layoutParams);
        } else if (danmuView instanceof DanmakuSurfaceView) {
            addView((DanmakuSurfaceView) danmuView, layoutParams);
        }
    }

    /**
     * 注册Presenter
     */
    private void registerDanmuPresenter(Context context) {
        // Creates and registers a presenter only when getInstance returns null for this Context;
        // otherwise the existing presenter is reused.
        DanmuPresenter king = DanmuPresenter.getInstance(context);
        if (null == king) {
            king = new DanmuPresenter(context);
            DanmuPresenter.register(context, king);
        }
    }

    /**
     * 注销Presenter
     */
    private void unRegisterDanmuPresneter(Context context) {

        // When getInstance finds nothing, for example on a second release, unRegister is skipped.
        DanmuPresenter king = DanmuPresenter.getInstance(context);
        if (null != king) {
            DanmuPresenter.unRegister(context);
        }
    }

    /**
     * 设置消息接受
     *
     * @param onReceiveMessage 消息回调
     */
    public void setOnReceiveMessage(onReceiveMessage onReceiveMessage) {
        this.mOnDanmuReceiveMessage = onReceiveMessage;
    }

    public void setOnInfoListener(OnInfoListener mInfoListener) {
        this.mInfoListener = mInfoListener;
    }

    public void setOnSendResultListener(OnSendResutListener onSendResultListener) {
        this.mSendResultListener = onSendResultListener;
    }

    /**
     * 普通直播连接
     */
    @Override
    public void connection(Map<String, Object> params) {
        // Every control method repeats this lookup and delegation. When no presenter is found for
        // mContext, the call does nothing and reports nothing.
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.connection(params);
        }
    }

    /**
     * 重连接
     */
    @Override
    public void reconnection(Map<String, Object> params) {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            // Uses the same presenter method as connection, with the flag set to true.
            king.connection(true, params);
        }
    }

    /**
     * 开始启动解析、绘制
     */
    @Override
    public void start() {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.start();
        }
    }

    /**
     * 结束解析，停止绘制
     */
    @Override
    public void stop(boolean isAsync) {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.stop(isAsync);
        }
    }

    /**
     * 暂停解析、绘制
     */
    @Override
    public void pause() {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.pause();
        }
    }

    /**
     * 开始解析、绘制
     */
    @Override
    public void resume() {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.resume();
        }
    }

    /**
     * 显示
     */
    @Override
    public void show() {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.show();
        }
    }

    /**
     * 隐藏
     */
    @Override
    public void hide() {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.hide();
        }
    }

    /**
     * 移除画布
     */
    @Override
    public void remove() {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.remove();
        }
    }

    @Override
    public void release() {
        Log.d("release","-------------------release---------");
        // The presenter's release runs while getInstance can still find it, so it comes before
        // unregistering. Only init registers a presenter, so once it is unregistered the methods
        // here do nothing until a new view is built.
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.release();
        }
        unRegisterDanmuPresneter(mContext);
    }

    @Override
    public void sendTextMessage(String user_id, String message) {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.sendTextMessage(user_id, message);
        }
    }

    @Override
    public void sendTextMessage(String user_id, String message, long reLiveTime, long liveSartime) {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.sendTextMessage(user_id, message, reLiveTime, liveSartime);
        }
    }

    @Override
    public void setDanmuHistoryMessage(long reLiveTime) {
        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.setDanmuHistoryMessage(reLiveTime);
        }
    }

    @Override
    public void updateSeekDanmu(long currentTime) {

        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.updateSeekDanmu(currentTime);
        }
    }
    @Override
    public void setVideoStatus(boolean isLiving) {

        DanmuPresenter king = DanmuPresenter.getInstance(mContext);
        if (king != null) {
            king.setVideoStatus(isLiving);
        }
    }


    @Override
    public void onReceiveMessage(String message) {
        // If the host has not set a listener, the message is dropped.
        if (null != mOnDanmuReceiveMessage) {
            mOnDanmuReceiveMessage.onReceiveMessage(message);
        }
    }

    @Override
    public void onInfo(int type, String title, String message) {
        if (null != mInfoListener) {
            mInfoListener.onInfo(type, "connection open", message);
        }
    }

    @Override
    public void onResult(int type, String message) {
        // If the host has not set a listener, the send result is dropped.
        if (null != mSendResultListener) {
            mSendResultListener.onResult(type, message);
        }
    }
}
