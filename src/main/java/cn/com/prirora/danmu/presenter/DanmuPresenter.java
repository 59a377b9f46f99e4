/*
 * Runs a scrolling comment overlay for an Android screen and its WebSocket comment feed, keeping
 * one presenter per Context in a static map. create() builds the DanmakuView and calls
 * initDanmuConfig, which sets up the rendering context, the socket and the shared HTTP handlers,
 * with this presenter as their callback. connection(map) asks the HTTP request for a host,
 * onCallback(host) builds the encoded socket URL and connects, and incoming text is handed to
 * DanmuSource and to the receive listener. isSendSeekMsg switches between live timestamps and
 * replay positions, both for outgoing messages and for whether incoming text is drawn. All four
 * static methods throw unless called on the main thread.
 */
package cn.com.prirora.danmu.presenter;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.com.prirora.danmu.DanmuHttp.DanmuHistoryHttpHandler;
import cn.com.prirora.danmu.DanmuHttp.DanmuHttpRequest;
import cn.com.prirora.danmu.controller.DrawHandler;
import cn.com.prirora.danmu.controller.IDanmakuView;
import cn.com.prirora.danmu.danmaku.model.BaseDanmaku;
import cn.com.prirora.danmu.danmaku.model.DanmakuTimer;
import cn.com.prirora.danmu.danmaku.model.android.DanmakuContext;
import cn.com.prirora.danmu.danmaku.model.android.Danmakus;
import cn.com.prirora.danmu.danmaku.model.android.DanmuHistoryModel;
import cn.com.prirora.danmu.danmaku.parser.BaseDanmakuParser;
import cn.com.prirora.danmu.view.DanmakuView;
import cn.com.prirora.danmu.websocket.WebSocket;
import cn.com.prirora.danmu.websocket.WebSocketConnection;
import cn.com.prirora.danmu.websocket.WebSocketConnectionHandler;
import cn.com.prirora.danmu.websocket.WebSocketException;
import cn.com.prirora.danmu.widget.DanmuControl;
import cn.com.prirora.security.Aes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕控制器,按 Context 缓存实例
 */
public class DanmuPresenter implements DrawHandler.Callback, DanmuControl.OnSendResutListener, DanmuControl.OnInfoListener, DanmuControl.OnGetDanmuHostCallback, DanmuControl.OnNoticeUpdateUI {

    /**
     * Parameter map last passed to appendWebsocketConnection; randomdWebsocketConnection reads
     * program_id and nickename from it again when rebuilding the URL.
     */
    private Map<String, Object> mAuth; // 长连接参数
    private WebSocket socket; // 长连接
    private DanmuSource source;
    private DanmuControl.onReceiveMessage receiveMessage; // 长连接收到消息后回调
    private IDanmakuView mDanmakuView = null;
    private DanmakuContext mDanmaku;
    private BaseDanmakuParser parser;
    /**
     * Registry of presenters keyed by Context; it holds strong references, so a presenter and its
     * Context stay reachable until unRegister removes the entry.
     */
    private static Map<Context, DanmuPresenter> mControllers = new HashMap<Context, DanmuPresenter>();
    /**
     * User id placed in the socket auth payload; it becomes 16 characters of a random UUID when
     * the caller gives an empty id, and is replaced again on a close with code 7.
     */
    private String mCurrentUserId = "";
    /**
     * Last text handed to the network send, kept so the unauthorized retry in onResult can send it
     * again.
     */
    private String text = "";
    /**
     * Live-mode timestamps passed with each outgoing message to DanmuSource.detectSendMessage.
     */
    private long serverTime;
    private long startTime;
    /**
     * Replay position set by updateSeekDanmu; it is used instead of serverTime and startTime while
     * isSendSeekMsg is true.
     */
    private long seekDanmuTime = 0;
    /**
     * Chooses socket.reconnect over socket.connect when the URL is finally opened.
     */
    private boolean isReconn = false;
    /**
     * When false, local and incoming text are no longer drawn, but messages are still sent over
     * the socket.
     */
    private boolean isAddDanmu = true;
    /**
     * Replay flag: true sends messages stamped with seekDanmuTime and stops drawing incoming live
     * text.
     */
    private boolean isSendSeekMsg=false;
    private String salt = "SALT_PLACEHOLDER";
    /**
     * Last non-null map given to connection(); onCallback builds the auth payload from it once the
     * host arrives.
     */
    private Map<String, Object> configMap = new HashMap<String, Object>();
    private String mHost; // 同步长连接服务host
    private DanmuHttpRequest request; // 同步http请求
    private DanmuHistoryHttpHandler seekDanmuRequest; // 存储seek Danmu http请求数据请求
    private DanmuControl.OnInfoListener mInfoListener;
    private String mNickname;
    private String user_id;
    private Context mContext;
    /**
     * Set from the connection map; setDanmuHistoryMessage only requests history while this is
     * non-empty.
     */
    private String programId ;


    public DanmuPresenter(Context context) {

        mContext = context;

    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * Returns null when no presenter is registered for the context; the thread check keeps every
     * access to the unsynchronized static HashMap on the main thread.
     */
    public static DanmuPresenter getInstance(Context context) {
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            throw new IllegalStateException(" create not in main thread.");
        }
        return mControllers.get(context);
    }

    /**
     * Returns null for a null context; otherwise it reuses or registers a presenter, and every
     * call gives it a new DanmakuView and rebuilt config, so a second call drops the earlier view.
     */
    public static IDanmakuView create(Context context) {
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            throw new IllegalStateException(" create not in main thread.");
        }
        if (context == null) {
            return null;
        }
        DanmuPresenter presenter = DanmuPresenter.getInstance(context);
        if (presenter == null) {
            presenter = new DanmuPresenter(context);
            DanmuPresenter.register(context, presenter);
        }
        presenter.mContext = context;
        presenter.mDanmakuView = new DanmakuView(context);
        // Must follow the view assignment, because initDanmuConfig only creates the DanmuSource
        // and attaches callbacks when mDanmakuView is non-null.
        presenter.initDanmuConfig();
        return presenter.mDanmakuView;
    }

    public static void register(Context context, DanmuPresenter controller) {
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            throw new IllegalStateException(" create not in main thread.");
        }
        mControllers.put(context, controller);
    }

    public static void unRegister(Context context) {
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            throw new IllegalStateException(" create not in main thread.");
        }
        mControllers.remove(context);
    }

    @Override
    public void updateTimer(DanmakuTimer timer) {
    }

    @Override
    public void danmakuShown(BaseDanmaku danmaku) {

    }

    /**
     * Called through DrawHandler.Callback after start() has asked the view to prepare, so drawing
     * begins only once preparation is done.
     */
    @Override
    public void prepared() {
        if (mDanmakuView != null) {
            mDanmakuView.start();
        }
    }

    @Override
    public void drawingFinished() {

    }

    /**
     * 接收消息的回调接口
     *
     * @param receveMessage
     */
    public void setOnReceveMessage(DanmuControl.onReceiveMessage receveMessage) {
        this.receiveMessage = receveMessage;
    }

    /**
     * 设置info监听回调
     *
     * @param mInfoListener
     */
    public void setOnInfoListener(DanmuControl.OnInfoListener mInfoListener) {
        this.mInfoListener = mInfoListener;
    }

    /**
     * 设置发送回调接口
     */
    private DanmuControl.OnSendResutListener sendResultListener;

    public void setOnSendResultListener(DanmuControl.OnSendResutListener listener) {
        sendResultListener = listener;
    }

    /**
     * Uses parser and mDanmaku, so it needs create() to have run initDanmuConfig first; a null
     * view makes it do nothing.
     */
    public void start() {
        if (mDanmakuView != null) {
            mDanmakuView.prepare(parser, mDanmaku);
        }
    }

    /**
     * Only sets the drawing flag; the socket stays connected and sending continues.
     */
    public void stop(boolean isAddDanmu) {
        this.isAddDanmu = isAddDanmu;
    }

    /**
     * Besides pausing a visible view, it calls setCanBreak on the shared history handler.
     */
    public void pause() {
        if (mDanmakuView != null && mDanmakuView.isShown()) {
            mDanmakuView.pause();
        }
        if(seekDanmuRequest !=null){
            seekDanmuRequest.setCanBreak();
        }
    }

    public void resume() {
        if (mDanmakuView != null && mDanmakuView.isShown()) {
            mDanmakuView.resume();
        }
    }

    public void show() {
        if (mDanmakuView != null && !mDanmakuView.isShown()) {
            mDanmakuView.show();
        }
    }


    public void hide() {
        if (mDanmakuView != null && mDanmakuView.isShown()) {
            mDanmakuView.hide();
        }
    }

    public void remove() {
        if (mDanmakuView != null) {
            mDanmakuView.removeAllLiveDanmakus();
        }
    }

    /**
     * Frees only the socket; the registry entry, the view and the HTTP callbacks are left in
     * place.
     */
    public void release() {
        if (socket != null) {
            socket.release();
            socket = null;
        }
    }

    /**
     * The parser returns an empty Danmakus, so the view starts blank and every item is added later
     * through DanmuSource.
     */
    private BaseDanmakuParser initParser() {
        return new BaseDanmakuParser() {

            @Override
            protected Danmakus parse() {
                return new Danmakus(4);
            }
        };
    }

    /**
     * 配置弹幕滚动规则
     */
    private void initDanmuConfig() {
        HashMap<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
        maxLines.put(1, 10);

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // A new DanmakuContext is built on every call, so repeated create() calls do not share
        // style settings.
        mDanmaku = DanmakuContext.create();

        mDanmaku.setDanmakuStyle(0, 3.0F)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.0F)
                .setScaleTextSize(1.2F)
                .setMaximumLines(null)
                .setR2LDanmakuVisibility(true)
                .setMaximumVisibleSizeInScreen(0)
                .preventOverlapping(overlappingEnablePair);

        parser = initParser();

        // The DanmuSource is tied to the current view; without a view, source stays null and the
        // send and receive paths that use it are skipped or fail.
        if (mDanmakuView != null) {
            source = new DanmuSource(mDanmakuView, mContext, mDanmaku);
            mDanmakuView.setCallback(this);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(false);
        }


        // An existing socket is kept across create() calls, and its result listener is attached
        // again.
        if (socket == null) {
            socket = new WebSocketConnection();
        }
        socket.setOnSendResultListener(this);
        // Both HTTP objects are shared singletons that report back to this presenter: request
        // through onCallback, seekDanmuRequest through updateUI.
        request = DanmuHttpRequest.getInstance();
        seekDanmuRequest = DanmuHistoryHttpHandler.getInstance();
        request.addCallback(this);
        seekDanmuRequest.setNoticeCallback(this);
    }

    public void sendTextMessage(String pUserId, String pText) {
        sendTextMessage(pUserId, pText, 0l, 0l);
        Log.d("DanmuPresenter", "sendtextdanmu");
    }

    /**
     * The local echo is drawn first, whatever the ids; the network send happens only when pUserId
     * and mCurrentUserId are both non-empty, which needs connection() to have set a user id.
     */
    public void sendTextMessage(String pUserId, String pText, long serverTime, long startTime) {
        if (!TextUtils.isEmpty(pText) && isAddDanmu) { // isAddDanmu 默认为true
            // 输入本地弹幕
            source.addLocalDanmutext(pText);
        }
        if (!TextUtils.isEmpty(pUserId) && !TextUtils.isEmpty(mCurrentUserId)) {
            String userPram = Aes.encodeToken(pUserId);
            text = pText;
            // 重置弹幕长连接发送回调重试次数
            this.serverTime = serverTime;
            this.startTime = startTime;
            // Reset per message, so each new text gets its own budget of unauthorized retries.
            retryNumber = 0;
            sendTextMessage(pUserId, userPram, pText);
        }
    }

    public void connection(Map<String, Object> map) {
        connection(false, map);

    }

    /**
     * A null map keeps the earlier configMap and sends an empty program id; a map without user_id
     * keeps the previous mCurrentUserId.
     */
    public void connection(boolean reconn, Map<String, Object> map) {
        this.isReconn = reconn;
        if (map != null) {
            this.configMap = map;
        }

        String programId = "";
        if (map != null && map.containsKey("program_id")) {
            programId = (String) map.get("program_id");
            this.programId = programId;
        }
        if (map != null && map.containsKey("user_id")) {
            mCurrentUserId = (String) map.get("user_id");
            this.user_id = mCurrentUserId;
            if (TextUtils.isEmpty(mCurrentUserId)) {
                // UUID text has 36 characters; removing 4 hyphens leaves 32 hex digits, and
                // substring(0, 16) keeps the first 16.
                mCurrentUserId = UUID.randomUUID().toString().replace("-", "");
                mCurrentUserId = mCurrentUserId.substring(0, 16);
            }
        }
        // The host lookup answers through onCallback, which then opens the socket with configMap.
        request.get(programId, mCurrentUserId);

    }

    private void getHttpDanmuHistory(){
    }

    /**
     * 拼接连接参数
     *
     * @param host
     * @param map
     */
    private void appendWebsocketConnection(String host, Map<String, Object> map) {
        Log.d("DanmuPresenter", "connecting");
        String userPram = "";
        String programId = "";
        JSONObject authObject = null;
        mAuth = map;
        if (map == null || map.isEmpty()) {
            return;
        }
        try {
            authObject = new JSONObject();
            if (TextUtils.isEmpty(mCurrentUserId)) {
                mCurrentUserId = UUID.randomUUID().toString().replace("-", "");
                mCurrentUserId = mCurrentUserId.substring(0, 16);
                authObject.put("user_id", mCurrentUserId);
            } else {
                authObject.put("user_id", mCurrentUserId);
            }

            userPram = Aes.md5ToString(mCurrentUserId);
            authObject.put("token", userPram);
            if (map.containsKey("program_id")) {
                programId = (String) map.get("program_id");
                if (TextUtils.isEmpty(programId)) {
                    return;
                }
                authObject.put("program_id", programId);
            }
            if (map.containsKey("nickename")) {
                mNickname = (String) map.get("nickename");
                authObject.put("nickename", mNickname);
            }
            String data = authObject.toString();
            String url = String.format("ws://%s:3001?data=%s", host, URLEncoder.encode(data, "UTF-8"));
            // 不记录含 token 的查询参数
            Log.d("DanmuPresenter", String.format("ws://%s:3001", host));
            connection(isReconn, url);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 连接长连接
     *
     * @param reconn
     * @param url
     */
    private void connection(boolean reconn, String url) {
        // Connection failures thrown as WebSocketException are only printed; no info callback is
        // fired for them.
        try {
            if (reconn)
                socket.reconnect(url, danmuConnectionHandler);
            else
                socket.connect(url, danmuConnectionHandler);
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务器发送弹幕
     *
     * @param pUserId
     * @param pUserPram
     * @param pText
     */
    private void sendTextMessage(String pUserId, String pUserPram, String pText) {
        // The message comes from DanmuSource with the replay position or the live timestamps; when
        // detectSendMessage returns empty, nothing is sent.
        user_id = pUserId;
        if (!TextUtils.isEmpty(pText) && socket != null) {
            String message;
            Log.d("seekdanmu_isSendSeekMsg","-----"+isSendSeekMsg);
            if(isSendSeekMsg){
                message = source.detectSendMessage(pText, seekDanmuTime);
            }else{
                message = source.detectSendMessage(pText, serverTime, startTime);
            }
            if (!TextUtils.isEmpty(message))
                socket.sendTextMessage(pUserId, pUserPram, message);
        }
    }

    /**
     * 生成发送json字符串
     *
     * @param pText
     * @return
     */
    private String appendDanmuString(String pText) {
        String textString = "";
        if (!TextUtils.isEmpty(pText)) {
            JSONObject textObject = new JSONObject();

            JSONObject contentObject;
            try {
                contentObject = new JSONObject(pText);
                textObject.putOpt("content", contentObject);
            } catch (JSONException e) {
            }
            textString = textObject.toString();
        }
        return textString;
    }

    /**
     * 以随机用户重连长连接
     */
    private void randomdWebsocketConnection() {
        // Runs when the socket closes with code 7: it picks a new random id and always uses
        // reconnect, and it relies on mAuth and mHost having been set by an earlier connection.
        String nickname;
        try {
            JSONObject authObject = new JSONObject();
            mCurrentUserId = UUID.randomUUID().toString().replace("-", "");
            mCurrentUserId = mCurrentUserId.substring(0, 16);
            authObject.put("user_id", mCurrentUserId);
            String userPram = Aes.md5ToString(mCurrentUserId);
            authObject.put("token", userPram);
            String programId = "";
            if (mAuth.containsKey("program_id")) {
                programId = (String) mAuth.get("program_id");
                if (TextUtils.isEmpty(programId)) {
                    return;
                }
                authObject.put("program_id", programId);
            }
            if (mAuth.containsKey("nickename")) {
                nickname = (String) mAuth.get("nickename");
                // A nickename key with a null value falls back to the name stored by
                // appendWebsocketConnection.
                if (null == nickname)
                    nickname = mNickname;
                authObject.put("nickename", nickname);
            }
            String data = authObject.toString();
            String url = String.format("ws://%s:3001?data=%s", mHost, URLEncoder.encode(data, "UTF-8"));
            // 不记录含 token 的查询参数
            Log.d("DanmuPresenter", String.format("ws://%s:3001", mHost));
            if (mInfoListener != null) {
                mInfoListener.onInfo(33554439, "connection open", "change user");
            }
            connection(true, url);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts unauthorized resends: values 0 to 3 each increment and resend, and at 4 the next
     * failure reports a timeout instead, so one message is resent at most four times.
     */
    private int retryNumber = 0;


    private WebSocketConnectionHandler danmuConnectionHandler = new WebSocketConnectionHandler() {
        @Override
        public void onOpen() {
            super.onOpen();
            Log.d("DanmuPresenter", "onOpen user_id" + mCurrentUserId);
            // The DanmuSource gets user_id, the caller's id, while the info callback reports
            // mCurrentUserId, which may be a random one.
            if (source != null && user_id != null) {
                source.setUserId(user_id);
            }
            if (mInfoListener != null) {
                mInfoListener.onInfo(33554436, "connection open", mCurrentUserId);
            }
        }

        @Override
        public void onTextMessage(final String payload) {
            super.onTextMessage(payload);
            if (!TextUtils.isEmpty(payload)) {
                Log.d("DanmuPresenter", "onTextMessage/payload:" + payload);
                Log.d("DanmuPresenter", "onTextMessage/user_id" + mCurrentUserId);
                source.setmCurrentUserId(mCurrentUserId);
                // Incoming text is drawn only in live mode while drawing is on; it is forwarded to
                // receiveMessage only when DanmuSource says it is not from the current user.
                if (source != null && isAddDanmu && !isSendSeekMsg) { // 非当前的seekdanmu
                    source.addDanmuSource(payload);
                }

                if (source != null && !source.isCurrentUser(payload) && receiveMessage != null) {
                    receiveMessage.onReceiveMessage(payload);
                }
            }
        }

        @Override
        public void onClose(int code, String reason) {
            super.onClose(code, reason);
            // Close code 7 triggers a reconnect as a random user; any other code disconnects and
            // reports the reason, and with a null socket a non-7 code does nothing.
            if (socket != null && code != 7) {
                socket.disconnect();
                Log.d("DanmuPresenter", "onClose close socket " + reason);
                if (mInfoListener != null) {
                    mInfoListener.onInfo(33554435, "connection open", reason);
                }
            } else if (code == 7) {
                //显示切换用户
                Log.d("DanmuPresenter", "onClose reconnect socket " + reason);
                randomdWebsocketConnection();
                if (mInfoListener != null) {
                    mInfoListener.onInfo(33554438, "connection open", reason);
                }
            }

        }

        @Override
        public void connect() {
            if (mInfoListener != null) {
                mInfoListener.onInfo(33554437, "connection open", "connecting");
            }
        }

        @Override
        public void reconnect() {
            if (mInfoListener != null) {
                mInfoListener.onInfo(33554438, "connection open", "reconnecting");
            }
        }
    };

    /**
     * 弹幕长连接发送回调
     *
     * @param response
     * @param description
     */
    @Override
    public void onResult(int response, String description) {
        // Each socket result code is forwarded with a fixed description; only the unauthorized
        // case also retries the send.
        switch (response) {
            case 16777216:
                if (sendResultListener != null) {
                    sendResultListener.onResult(16777216, "send success");
                }
                break;
            case 16777217:
                if (sendResultListener != null) {
                    sendResultListener.onResult(16777217, "send fail");
                }
                break;
            case 16777218:
                if (sendResultListener != null) {
                    sendResultListener.onResult(16777218, "UNAUTHORIZE fail");
                }
                if (retryNumber > 3) {
                    if (mInfoListener != null) {
                        mInfoListener.onInfo(16777219, "connection open", "UNAUTHORIZE time out");
                    }
                    break;
                } else {
                    retryNumber++;
                }
                // The resend uses mCurrentUserId and the last stored text, not the id the caller
                // first passed.
                String userPram = Aes.encodeToken(mCurrentUserId);
                sendTextMessage(mCurrentUserId, userPram, text);
                break;
            case 16777219:
                if (sendResultListener != null) {
                    sendResultListener.onResult(16777219, "send timeout");
                }

                break;
            default:
                break;
        }
    }

    /**
     * A null host is stored but no connection is attempted.
     */
    @Override
    public void onCallback(String host) {
        mHost = host;
        if (host != null) {
            appendWebsocketConnection(host, configMap);
        }
    }

    @Override
    public void onError() {

    }

    /**
     * Forwards what and msg2, replacing msg1 with the fixed "connection open".
     */
    @Override
    public void onInfo(int what, String msg1, String msg2) {
        if (mInfoListener != null) {
            mInfoListener.onInfo(what, "connection open", msg2);
        }
    }

    /**
     * 设置seekDanmu弹幕信息
     *
     * @param seekDanmuTime
     */
    public void setDanmuHistoryMessage(long seekDanmuTime) {
        // Switches to replay mode, clears the drawn live items and, if a program id is known, asks
        // the history handler for comments at the seek time.
        this.isSendSeekMsg=true;
        if(mDanmakuView!=null){
            mDanmakuView.removeAllLiveDanmakus();
        }
        if(!TextUtils.isEmpty(programId)){
            seekDanmuRequest.getHttpData(seekDanmuTime,programId);
        }
    }

    /**
     * History results arrive here from the handler and are drawn through DanmuSource; null beans
     * or content are ignored.
     */
    @Override
    public void updateUI(DanmuHistoryModel.DataBean danmuDataBean) {

        Log.d("-seekdanmu----callback", "-------------"+danmuDataBean);
        if (source != null && danmuDataBean != null && danmuDataBean.getContent()!=null)
            source.addSeekDanmuSource(danmuDataBean.getContent());
    }

    /**
     *  设置是否是回看还是直播
     * @param videoStatus
     */
    public void setVideoStatus(boolean videoStatus){
        // true selects replay behaviour, false live behaviour, for both sending and drawing.
        this.isSendSeekMsg=videoStatus;
    }

    /**
     *  更新回看时弹幕
     */
    public void updateSeekDanmu(long seekDanmuTime){
        // Stores the position used to stamp outgoing messages in replay mode, then passes it to
        // the history handler.
        this.seekDanmuTime=seekDanmuTime;
        if(seekDanmuRequest !=null){
            seekDanmuRequest.notifyUpdateDanmuUI(seekDanmuTime);
        }
    }
}
