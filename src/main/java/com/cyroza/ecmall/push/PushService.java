/*
 * Runs an Android background service that keeps a socket connection to a push server, logs in with
 * the client token, and turns pushed JSON payloads into launcher badges and notifications. Start,
 * stop and reconnect requests arrive as intents in onStartCommand, which saves an enabled flag in
 * SharedPreferences and passes connection work to a two-thread pool through madeThreadToStart.
 * Connection events come back as myHandler messages whose what codes update isLoginSuccess, the
 * reconnect alarm with its growing interval, and the network receiver. Shown message ids go to
 * PushHistoryDao so parseBody can skip an id it already holds, and a payload marked for auto-close
 * stops the service.
 */
package com.cyroza.ecmall.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.core.util.badger.ShortcutBadgerManage;
import com.cyroza.ecmall.frame.common.ImageUtils;
import com.cyroza.ecmall.push.dao.PushHistoryDao;

import gome.im.client.ImClient;
import gome.im.client.coder.GomeMsgPBCoder;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

/**
 * 功能描述: 接受mina 服务器的消息推送<br>
 */

public class PushService extends Service {
    public static final String TAG = "PushService";
    /**
     * Values of Message.what handled by myHandler.
     */
    public static final int LOGIN_SUCCESS = 0x04;//登陆成功
    public static final int LOGIN_FAIL = 0x05;//登陆失败
    public static final int GET_OFF_LINE_MESSAGE = 0x06;//收到离线消息
    public static final int GET_IMMEDIATELY_MESSAGE = 0x07;//收到即时消息
    public static final int GET_EXCEPTION = 0x08; //收到异常消息
    public static final int SEND_MESSAGE = 0x03;//发送消息
    public static final int NET_STOP = 0x01;//断网了
    public static final int NET_TIMEOUT = 0x02;//超时了
    private static final int CONN_TIME_OUT = 5000;
    private static final int CHECK_CONN_TIME_OUT = 5000;
    private static final int HEART_REPART = 300; // 心跳包发送的间隔
    /**
     * Key of the enabled flag in the SharedPreferences file named TAG; getPusState treats a
     * missing key as true.
     */
    public final static String PUSHSTATE = "pushState";
    // 计算重连的间隔
    public final static int MIN_INTERVAL = 50 * 1000;
    /**
     * With MIN_INTERVAL at 50 s, scheduleReconnect waits 50 s, 100 s, and so on up to 1200 s (24
     * steps); the next call finds 1250 s, over this limit, and starts again at 50 s.
     */
    public final static int MAX_INTERVAL = 20 * 60 * 1000;
    /**
     * The ACTION_ strings below are built from this prefix once, at class initialisation, so
     * assigning a new value later leaves the actions unchanged.
     */
    public static String MQTT_CLIENT_ID = "GOME"; // 服务Action的前缀
    private static final int SERVER_PORT = 5222; //设置服务器的端口号
    private static final String ACTION_START = MQTT_CLIENT_ID + ".START";
    private static final String ACTION_STOP = MQTT_CLIENT_ID + ".STOP";
    private static final String ACTION_CHANGEKEEPLIVETIME = MQTT_CLIENT_ID + ".CHANGEKEEPLIVETIME";
    private static final String ACTION_RECONNECT = MQTT_CLIENT_ID + ".RECONNECT";
    /**
     * Extra keys on the intent that opens the app when a notification is tapped.
     */
    public static final String PUSH_MESSAGE_ID = "MESSAGE_ID";
    public static final String PUSH_SCHEME_URL = "PUSH_SCHEME_URL";
    public static final String PUSH_TITLE = "TITLE";
    /**
     * Serves as both the notification id and the PendingIntent request code, and goes up after
     * each notify. Each notification therefore gets its own slot and its own PendingIntent, so
     * FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one. It starts again at 0
     * whenever the service is recreated.
     */
    private int notificationNB = 0;
    /**
     * Set once in onCreate; while it is empty, the stop path sends no logout.
     */
    private String userToken = "";
    private String serverName = "server";

    // 连接断网接受器
    private NetworkConnectionIntentReceiver netConnReceiver;

    //判断是否登陆成功的标志位
    private boolean isLoginSuccess = false;
    // 重连时间间隔
    private long interval = MIN_INTERVAL;
    /**
     * Replaced on every handleStart, so the stop path's logout uses the client and connect future
     * from the latest attempt.
     */
    private ImClient imClient;
    private ConnectFuture cf;
    /**
     * Disposed before a replacement is built and again in onDestroy.
     */
    private NioSocketConnector connector;
    private PushHistoryDao pushHistoryDao;
    /**
     * Created in onCreate; handleStart is synchronized, so two queued starts run one after the
     * other rather than together.
     */
    private ExecutorService executor;

    /**
     * 自定义的handler 用来获取mina server 的消息<br>
     */
    Handler myHandler = new Handler() {
        // A Handler built without a Looper binds to the thread that constructs the service, the
        // main thread, so all these state changes run there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // No alarm is set here; the connectivity receiver restarts the connection when the
                // network returns, and registerMyReceiver registers it only while the enabled flag
                // is true.
                case NET_STOP: // 网络不可用的时候
                    isLoginSuccess = false;
                    registerMyReceiver();// 注册一个网络监听
                    BDebug.d(TAG, "断网了");
                    break;
                case NET_TIMEOUT:
                    isLoginSuccess = false;
                    scheduleReconnect();//唤醒服务重新开启连接
                    BDebug.d(TAG, "超时了");
                    break;
                case SEND_MESSAGE:
                    GomeMsgPBCoder.GomeMsg gomeMsgSend = (GomeMsgPBCoder.GomeMsg) msg.obj;//发送消息
                    sendMessages(gomeMsgSend);
                    break;
                case LOGIN_SUCCESS:
                    isLoginSuccess = true;
                    BDebug.d(TAG, "登陆成功了");
                    // Resets the backoff so the next failure waits 50 s again, and drops any alarm
                    // still pending from earlier failures.
                    interval = MIN_INTERVAL;
                    cancelReconnect();
                    break;
                case LOGIN_FAIL:
                    BDebug.d(TAG, "登陆失败了");
                    isLoginSuccess = false;
                    scheduleReconnect();
                    break;
                case GET_OFF_LINE_MESSAGE:
                    BDebug.d(TAG, "收到离线消息");
                    List<GomeMsgPBCoder.GomeMsg.PushMsg> pushListOffLine = (List<GomeMsgPBCoder.GomeMsg.PushMsg>) msg.obj;
                    receiveMessages(true, pushListOffLine);
                    break;
                case GET_IMMEDIATELY_MESSAGE://收到即时消息
                    BDebug.d(TAG, "收到即时消息");
                    List<GomeMsgPBCoder.GomeMsg.PushMsg> pushList = (List<GomeMsgPBCoder.GomeMsg.PushMsg>) msg.obj;
                    receiveMessages(false, pushList);
                    break;
                case GET_EXCEPTION:
                    isLoginSuccess = false;
                    // Reconnect through ACTION_RECONNECT, which keeps the saved enabled flag as it is.
                    Intent reconnect = new Intent(PushService.this, PushService.class);
                    reconnect.setAction(ACTION_RECONNECT);
                    // This goes through onStartCommand into madeThreadToStart; because
                    // isLoginSuccess was just cleared, a new handleStart is queued if the network
                    // is up and the flag is on.
                    startService(reconnect);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 功能描述:发送消息<br>
     */
    public void sendMessages(GomeMsgPBCoder.GomeMsg gomeMsg) {
        // Only logs the outgoing message by type; any other type logs nothing.
        if (gomeMsg.getType().equals(GomeMsgPBCoder.GomeMsg.MsgType.LOGIN)) {
            BDebug.d(TAG, "发送登陆消息" + gomeMsg.toString());
        } else if (gomeMsg.getType().equals(GomeMsgPBCoder.GomeMsg.MsgType.PUSH_MSG)) {
            BDebug.d(TAG, "发送推送消息" + gomeMsg.toString());
        } else if (gomeMsg.getType().equals(GomeMsgPBCoder.GomeMsg.MsgType.HEARTBEAT_REPLY)) {
            BDebug.d(TAG, "发送心跳消息" + gomeMsg.toString());
        }
    }

    /**
     * 功能描述:处理接受的消息<br>
     */
    public void receiveMessages(boolean isOffLine, List<GomeMsgPBCoder.GomeMsg.PushMsg> pushList) {
        BDebug.d(TAG, (isOffLine ? "离线消息数量:" : "即时消息数量:") + pushList.size());
        // Each message's content string goes to parseBody; offline and immediate messages take the
        // same path, and the flag only changes the log label.
        for (int i = 0; i < pushList.size(); i++) {
            GomeMsgPBCoder.GomeMsg.PushMsg pushMsg = pushList.get(i);
            if (isOffLine) {
                parseBody(pushMsg
                        .getContent());
            } else {
                parseBody(pushMsg
                        .getContent());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // userToken is assigned only here, so a later change of the client id is not seen until
        // the service is recreated.
        userToken = Push.getClientId(this);
        pushHistoryDao = new PushHistoryDao(this);
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * 功能描述:注册或反注册网络监听<br>
     */
    private void registerMyReceiver() {
        //注册广播接收器
        if (getPusState()) { //判断是不是该服务已经开启
            // The null check keeps one receiver registered at a time.
            if (netConnReceiver == null) {
                BDebug.d(TAG, "注册网络监听");
                netConnReceiver = new NetworkConnectionIntentReceiver();
                registerReceiver(netConnReceiver, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } else {
            if (netConnReceiver != null) {
                try {
                    // A failure here, for example a receiver that is not registered, is ignored,
                    // and the field is still cleared so a later registration can go ahead.
                    unregisterReceiver(netConnReceiver);
                    BDebug.d(TAG, "反注册网络监听");
                } catch (Exception e) {

                }
                netConnReceiver = null;
            }
        }
    }

    /**
     * 功能描述:判断网络<br>
     */
    private boolean networkState() {
        // Online means an active network that is both available and connected; any exception, such
        // as a failed service lookup, counts as offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 功能描述:启动Push 服务<br>
     */
    public static void actionStart(Context ctx) {
        // Each static helper only sends an intent, so the real work happens in onStartCommand on
        // the main thread.
        BDebug.d(TAG, "开启服务了");
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }

    public static void actionChangeKeepAliveTime(Context ctx) {
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_CHANGEKEEPLIVETIME);
        ctx.startService(i);
    }

    public static void actionStop(Context ctx) {
        BDebug.d(TAG, "关闭服务了");
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            if (ACTION_STOP.equals(intent.getAction()) == true) {
                BDebug.d(TAG, "停止服务---连接");

                setPusState(false);
                if (imClient != null && cf != null && !TextUtils.isEmpty(userToken)) {
                    BDebug.d(TAG, "停止服务---连接-33333333333333333---");
                    imClient.sendLogout(cf, userToken, serverName);
                }
                stopSelf();
            } else if (ACTION_START.equals(intent.getAction()) == true) {
                BDebug.d(TAG, "开启服务了---连接");
                setPusState(true);
                madeThreadToStart();
            } else if (ACTION_RECONNECT.equals(intent.getAction()) == true) {
                BDebug.d(TAG, "开启服务了---重新连接");
                madeThreadToStart();
            }
        } else {
            BDebug.d(TAG, "开启服务了---intent为null");
            madeThreadToStart();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_STOP.equals(intent.getAction()) == true) {
                BDebug.d(TAG, "停止服务---连接");

                setPusState(false);
                if (imClient != null && cf != null && !TextUtils.isEmpty(userToken)) {
                    BDebug.d(TAG, "停止服务---连接-33333333333333333---");
                    try {
                        // Only tried if a connection attempt has run and the token is non-empty; a
                        // failure is ignored so that stopSelf still runs.
                        imClient.sendLogout(cf, userToken, serverName);
                    } catch (Exception e) {

                    }
                }
                stopSelf();
            } else if (ACTION_START.equals(intent.getAction()) == true) {
                setPusState(true);
                BDebug.d(TAG, "开启服务了---连接");
                madeThreadToStart();
            } else if (ACTION_RECONNECT.equals(intent.getAction()) == true) {
                BDebug.d(TAG, "开启服务了---重新连接");
                madeThreadToStart();
            }
        } else {
            BDebug.d(TAG, "开启服务了---intent为null");
            madeThreadToStart();
        }
        // START_STICKY asks the system to recreate the service after it is killed and call back
        // with a null intent, which the branch above handles.
        return START_STICKY;
    }

    /**
     * 功能描述: 使用线程池启动<br>
     */
    private void madeThreadToStart() {
        BDebug.d(TAG, "配置是==" + getPusState());
        // The else branch covers both offline and disabled: registerMyReceiver then listens for
        // the network in the first case and removes the listener in the second. While logged in,
        // nothing is queued, so repeated start intents do not open a second connection.
        if (networkState() && getPusState()) {//首先要网络可用并且该服务是开启的
            if (!isLoginSuccess) {//尚未登录成功
                BDebug.d(TAG, "网络可用并且isLoginSuccess为false");
                // Runs handleStart on the pool rather than on the main thread that delivers
                // intents and handler messages.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        handleStart();
                    }
                });
            } else {
                BDebug.d(TAG, "网络可用但是isLoginSuccess为true");
            }
        } else { //网络不可用的，那么就注册网络广播
            BDebug.d(TAG, "网络不可用");
            registerMyReceiver();
        }
    }

    /**
     * 功能描述:开始链接<br>
     */
    synchronized void handleStart() {
        String key = "00000000-0000-0000-0000-000000000000".substring(0, 8);
        imClient = new ImClient(key);
        if (connector != null) {
            connector.dispose();
        }
        connector = imClient.initConnector(new MessageHandler(userToken, serverName, myHandler), CONN_TIME_OUT, CHECK_CONN_TIME_OUT, HEART_REPART);
        String serverHost = AppConstants.URL_PUSH_SERVER;
        if (AppConstants.getIsOfficalEnv()) {
            // In the official environment a fixed prefix is put before the configured host name.
            serverHost = "meimiao-" + serverHost;
        }
        cf = imClient.connect(connector, serverHost, SERVER_PORT, CONN_TIME_OUT);
        BDebug.d(TAG, "开始登陆");
        imClient.sendLogin(cf, userToken, serverName, AppConfig.USERUPDATEVERSONCODE);
    }

    /**
     * 功能描述:设置重连闹钟<br>
     */
    public void scheduleReconnect() {
        if (getPusState()) {
            BDebug.d(TAG, "注册重连闹钟" + interval);
            if (interval > MAX_INTERVAL) {
                interval = MIN_INTERVAL;
            }
            interval = Math.max(interval, MIN_INTERVAL);
            long now = System.currentTimeMillis();
            Intent i = new Intent();
            i.setClass(this, PushService.class);
            i.setAction(ACTION_RECONNECT);
            // Request code 0 and an intent with the same component and action make this the same
            // PendingIntent that cancelReconnect builds. A new alarm therefore replaces the old
            // one, and cancel matches it.
            PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
            AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at the given wall-clock time; set fires only once, so
            // every failure has to schedule again.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, interval + now, pi);
            interval += MIN_INTERVAL;
        } else {
            cancelReconnect();
        }
    }

    /**
     * 功能描述:关闭重连闹钟<br>
     */
    public void cancelReconnect() {
        BDebug.d(TAG, "取消重连闹钟" + interval);
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_RECONNECT);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    /**
     * The body must be a JSON object that yields a message id; otherwise it is dropped. An id
     * already in the list returned by getPartPushHistory is skipped. Parse errors are printed and
     * the message is dropped.
     */
    private void parseBody(String body) {
        BDebug.d(TAG, "打印" + body);
        try {
            JSONObject json = new JSONObject(body);
            SkipParameters skipParameters = Push.parseSkipParameters(json);
            if (skipParameters == null || TextUtils.isEmpty(skipParameters.getMessageId())) {
                return;
            }
            String messageId = skipParameters.getMessageId();
            if (pushHistoryDao != null) {
                ArrayList<String> messageIds = pushHistoryDao.getPartPushHistory();
                if (!messageIds.contains(messageId)) {
                    showBadge(skipParameters);
                    showNotification(json.optString("title"), json.optString("body"), skipParameters);
                }
            } else {
                showBadge(skipParameters);
                showNotification(json.optString("title"), json.optString("body"), skipParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showBadge(SkipParameters skipParameters) {
        // A badge of 0 leaves the launcher badge unchanged; errors from setting the badge are only
        // printed.
        if (skipParameters.getBadge() != 0) {
            try {
                ShortcutBadgerManage.setBadgerCount(PushService.this, skipParameters.getBadge());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能描述: 显示通知，有图片时先加载图片<br>
     */
    private void showNotification(final String title, final String body, final SkipParameters skipParams) {
        // Both load callbacks show the notification, the failure one with a null bitmap, so a
        // failed image still produces a plain notification.
        if (!TextUtils.isEmpty(skipParams.getImg())) {
            ImageUtils.with(this).loadImage(skipParams.getImg(), new ImageUtils.OnBitmapLoadListener() {
                @Override
                public void onBitmapLoadSuccess(Bitmap bitmap) {
                    BDebug.d(TAG, "onLoadingComplete");
                    showNotify(title, body, skipParams, bitmap);
                }

                @Override
                public void onBitmapLoadFailurel(Throwable throwable) {
                    BDebug.d(TAG, "onLoadingCancelled");
                    showNotify(title, body, skipParams, null);
                }
            });
        } else {
            showNotify(title, body, skipParams, null);
            BDebug.d(TAG, "commonNotify");
        }

    }

    /**
     * Fills a custom layout with time, title and body. A tap opens the splash activity with the
     * message id, scheme URL and title as extras, and the message id is then stored and reported
     * as arrived.
     */
    private void showNotify(final String title, final String body, final SkipParameters skipParams, Bitmap bp) {
        BDebug.d(TAG, "-----" + body);
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.xiaomi_notification_layout);
        //strTimeFormat
        try {
            boolean is24 = DateFormat.is24HourFormat(this);
            BDebug.e(TAG, "strTimeFormat" + is24);
            SimpleDateFormat formatter;
            String strTime;
            if (is24) {//24小时
                formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            } else {
                // The 12-hour pattern has no AM/PM marker: at 14:05 it shows "02:05", while the
                // 24-hour one shows "14:05".
                formatter = new SimpleDateFormat("hh:mm", Locale.getDefault());
            }
            Date curDate = new Date(System.currentTimeMillis());
            strTime = formatter.format(curDate);
            remoteViews.setTextViewText(R.id.tv_time, strTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_body, body);
        Intent notificationIntent = JumpUtils.jumpIntent(this, R.string.com_prirora_v_meimiao_SplashActivity);
        notificationIntent.putExtra(PUSH_MESSAGE_ID, skipParams.getMessageId());
        notificationIntent.putExtra(PUSH_SCHEME_URL, skipParams.getSchemeUrl());
        notificationIntent.putExtra(PUSH_TITLE, title);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationNB, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder OnGoingProgress = new NotificationCompat.Builder(this);
        // The image is used only on API 16 and above, scaled to screen width: a 540 px wide bitmap
        // on a 1080 px screen is doubled before it goes into the layout.
        if (bp != null && Build.VERSION.SDK_INT >= 16) {
            bp = scale(bp, getScaleValue(bp.getWidth()));
            BDebug.d(TAG, "-----" + bp.getWidth() + "    " + bp.getHeight());
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                    .setBigContentTitle(title)// 标题
                    .setSummaryText(body);// 内容
            OnGoingProgress.setStyle(style);
            remoteViews.setImageViewBitmap(R.id.img_body, bp);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            OnGoingProgress.setSmallIcon(R.drawable.meimiao_ic_launcher);
        } else {
            OnGoingProgress.setSmallIcon(R.drawable.meimiao_ic_launcher);
        }
        OnGoingProgress.setContent(remoteViews).setOngoing(false).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND) // 设定通知的默认值
                .setContentIntent(contentIntent);
        Notification notification = OnGoingProgress.build();
        if (bp != null && Build.VERSION.SDK_INT >= 16) {
            // The same RemoteViews, now holding the image, becomes the expanded view.
            notification.bigContentView = remoteViews;
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationNB, notification);
        notificationNB++;
        if (pushHistoryDao != null) {
            // Stored after display so that parseBody skips this id if it arrives again.
            pushHistoryDao.addPushHistory(skipParams.getMessageId());
        }
        PushUtils.AsynFeedbackArrivedMessage(getBaseContext(), skipParams.getMessageId(), false);
        //需要自动关闭时停止推送服务
        if ("1".equals(skipParams.getAutoClose())) {

            SharedPreferences mPrefs = getSharedPreferences(TAG, 0);
            //获取当前时间
            Date dt1 = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String temp_str = sdf.format(dt1);
            BDebug.d(TAG, "消息推送到达写进入的时间" + temp_str + "N");
            mPrefs.edit().putString("message_send_time", temp_str).apply();

            mPrefs.edit().putString("message_need_push", "N").apply();
            actionStop(PushService.this);
        }
    }

    //监听网络的广播
    private class NetworkConnectionIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                // madeThreadToStart checks the enabled flag again, so a connectivity change while
                // disabled queues nothing.
                if (networkState() && !isLoginSuccess) {
                    BDebug.d(TAG, "网络状态变为可用" + isLoginSuccess);
                    madeThreadToStart(); //开启线程去链接服务器
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each step has its own try so a failed unregister still cancels the alarm; the socket itself
     * is disposed in onDestroy.
     */
    private void disconnectFromBroker() {
        try {
            if (netConnReceiver != null) {
                unregisterReceiver(netConnReceiver); //反注册监听网络的广播
                netConnReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cancelReconnect(); //关闭重连闹钟
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The listener and alarm go first so nothing restarts a connection while the connector is
        // disposed. shutdown lets tasks already queued finish but accepts no new ones.
        disconnectFromBroker(); // 注销网络监听并取消重连
        if (connector != null) {
            connector.dispose();
        }
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started with intents, not bound.
        return null;
    }

    public class LocalBinder<S> extends Binder {
        private WeakReference<S> mService;

        public LocalBinder(S service) {
            mService = new WeakReference<S>(service);
        }

        public S getService() {
            return mService.get();
        }

        public void close() {
            mService = null;
        }
    }

    /**
     * Ratio of display width to bitmap width: 1080 / 540 gives 2.0, and a 1440 px wide image on
     * the same screen gives 0.75.
     */
    private float getScaleValue(int width) {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        float screenWidth = manager.getDefaultDisplay().getWidth();
        float scale = screenWidth / width;
        return scale;
    }

    private Bitmap scale(Bitmap bitmap, float scaleValue) {
        Matrix matrix = new Matrix();
        /* 按比例缩放原图 */
        matrix.postScale(scaleValue, scaleValue);
        // Scaling both axes by the same factor keeps the aspect ratio: 540×300 at 2.0 becomes
        // 1080×600; the filter flag smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // 这是设置是否开启这个服务
    public void setPusState(boolean isopen) {
        try {
            SharedPreferences mPrefs = getSharedPreferences(TAG, 0);
            // commit writes synchronously, so the getPusState read in the log line and any later
            // check see the new value; errors are ignored.
            mPrefs.edit().putBoolean(PUSHSTATE, isopen).commit();
            BDebug.d(TAG, "设置状态---" + isopen + "-----" + getPusState());
        } catch (Exception e) {

        }
    }

    // 这是获取是否开启这个服务
    public boolean getPusState() {
        // Defaults to true, so with no saved flag, for example on a first start or after a sticky
        // restart, the service treats itself as enabled.
        boolean pushState = true;
        try {
            SharedPreferences mPrefs = getSharedPreferences(TAG, 0);
            pushState = mPrefs.getBoolean(PUSHSTATE, true);
        } catch (Exception e) {

        }
        return pushState;
    }
}
