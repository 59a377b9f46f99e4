/*
 * Runs the launch screen. Push-notification and gome-meimiao deep-link launches go straight to a
 * detail page or the main screen; other launches show a splash animation and an optional
 * first-screen ad, then open MainActivity. Push extras are routed in onCreate. Other launches are
 * routed by skipActivity, which initViews calls when READ_PHONE_STATE is already granted and
 * onRequestPermissionsResult calls after the prompt. skipActivity queues DEFAULT_CHANGE on
 * mHandler for 3000 ms. By then onLoading may have received the ad and the Fresco listener may
 * have set mHasData, and that flag decides between starting the skip countdown and leaving at
 * once.
 */
package com.prirora.v.meimiao;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cyroza.ecmall.push.PushUtils;
import com.prirora.v.cache.ImageLoader;
import com.prirora.v.dao.DbCallback;
import com.prirora.v.dao.DbHelper;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.home.model.FirstScreenBean;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.live.view.ImageTextLiveActivity;
import com.prirora.v.log.LogCreator;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.NetworkUtil;
import com.prirora.v.utils.UtilsActionCreator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements DbCallback so that onQuery can take the stored login row from a Cursor.
 */
public class SplashActivity extends BaseActivity implements DbCallback<Cursor> {
    /**
     * Request code sent with the READ_PHONE_STATE request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;
    /**
     * 启动APP
     */
    private static final int LAUNCH_APP = 200;
    /**
     * 启动MainActivity
     */
    private static final int LAUNCH_HOME_FRAGMENT = 300;
    /*************************************** view变量区 ****************************************/
    /**
     * 启动图片
     */
    private ImageView mSplahsBgImg;
    /**
     * Black overlay above the background image; setAnimation fades it to 0.7 alpha.
     */
    private ImageView mSplahsBlackBg;
    /**
     * 广告图层,除了跳过，点击跳转到页面
     */
    private RelativeLayout mRlLaunchAd;
    /**
     * 启动图层
     */
    private RelativeLayout mRlOpenApp;
    /**
     * 时间计数器
     */
    private TextView mTimeCount;
    /**
     * 跳过广告
     */
    private RelativeLayout mRlSkipAd;
    /**
     * 广告图片
     */
    private SimpleDraweeView mSdvLogoView;
    /*************************************** 常用变量区 ****************************************/
    /**
     * 从推送中获取的消息id
     */
    private String mMessageId;
    /**
     * 从推送中获取的推送的url
     */
    private String mPushSchemeUrl;
    /**
     * 从推送中获取到的推送标题
     */
    private String mTitle;
    /**
     * 默认切换的消息类型
     */
    private final int DEFAULT_CHANGE = 0;
    /**
     * 第一次进入快中页面时默认的切换时间
     */
    private int DEFAULT_TIME = 3000;
    /**
     * 启动APP的时间
     */
    private int LAUNCH_APP_TIME = 5000;
    /**
     * 缩放动画
     */
    private ScaleAnimation scaleAnimation;
    /**
     * 透明度动画
     */
    private AlphaAnimation alphaAnimation;
    /**
     * 标记是否已执行onStop
     */
    private boolean mIsOnStop;
    /**
     * 总数据的第一条数据
     */
    private FirstScreenBean mFirstScreenBean;
    /**
     * 标记。当没有数据，并且有网时会执行你启动页面跳转
     */
    private boolean mHasData;
    /**
     * Ad link from the first-screen data. It is saved under url and, together with mSalt, is
     * needed for the ad click log.
     */
    private String mUrl;
    private String mMid;
    /**
     * Salt from the ad data; startAdLog sends nothing while this is null.
     */
    private String mSalt;
    /**
     * Set when there is no network and no ad data but a stored local image path exists under map.
     * It lets DEFAULT_CHANGE start the countdown without a downloaded ad.
     */
    private boolean mIsNoNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent intent = getIntent();
        // If any of these three extras is missing, push routing is skipped and skipActivity
        // decides the route.
        mMessageId = intent.getStringExtra("MESSAGE_ID");
        mPushSchemeUrl = intent.getStringExtra("PUSH_SCHEME_URL");
        mTitle = intent.getStringExtra("TITLE");
        // Push routing needs all three extras; the "watched" feedback goes only for a pushed message.
        if (mMessageId != null && mPushSchemeUrl != null && mTitle != null) {
            pushSkipPage();
            pushOpenLog();
        }
        // Feedback needs only the message id, so it is sent even when the URL or title is missing,
        // and mTitle may be null.
        if (mMessageId != null) PushUtils.AsynFeedbackWatchMessage(this, mMessageId, mTitle);
    }

    /**
     * 处理推送scheme跳转,跳转首页或者详情页
     */
    private void pushSkipPage() {

        if (mPushSchemeUrl != null) {
            String regex = "(^gome-meimiao://com.prirora.v.meimiao/index.html)";
            Pattern compile = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compile.matcher(mPushSchemeUrl);
            // An index link matches here and does nothing, so the normal splash and ad flow
            // continues.
            if (!matcher.find()) {
                String detailRegex = "^gome-meimiao://com.prirora.v.meimiao/([(s|v]|(sub))/([0-9]+).html";
                Pattern detailcompile = Pattern.compile(detailRegex);
                Matcher detailMathcer = detailcompile.matcher(mPushSchemeUrl);
                // matches() requires the whole URL to fit this pattern, unlike the find() used for
                // the index link.
                if (detailMathcer.matches()) {
                    String type = detailMathcer.group(1);
                    String contentId = detailMathcer.group(3);
                    Intent detailsIntent;
                    if (type.equals("v")) {
                        detailsIntent = new Intent(this, ImageTextActivity.class);
                        detailsIntent.putExtra("recommendId", contentId);
                    } else if (type.equals("s")){
                        detailsIntent = new Intent(this, ImageTextLiveActivity.class);
                        detailsIntent.putExtra("recommendId", contentId);
                    } else {
                        detailsIntent = new Intent(this, SubscribeSourceDetailActivity.class);
                        detailsIntent.putExtra("publishId", contentId);
                    }
                    // Stops the splash animations before leaving; both are null until setAnimation
                    // has run.
                    if (scaleAnimation != null) {
                        scaleAnimation.cancel();
                    }
                    if (alphaAnimation != null) {
                        alphaAnimation.cancel();
                    }
                    startActivity(detailsIntent);
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    // Marks this main-screen launch as coming from a push; an ad click writes
                    // false to the same key.
                    SharedPreferencesUtil.saveData(this, "is_push", "true");
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * 初始化应用信息
     */
    private void initApplicationInfo() {
        AppUtils.setAppName(AndroidUtils.getApplicationName(this));
        isOtherFlavors();
        AppUtils.setVersionName(AndroidUtils.getAppVersion(this));
    }

    /**
     * 检查权限
     *
     * @return 已经获取到权限
     */
    private boolean requestPermission() {
        boolean isGranted = true;

        // A request is made only when AppUtils.isHigherM holds and the permission is denied. The
        // answer arrives in onRequestPermissionsResult.
        if (AppUtils.isHigherM()
                && (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)) {
            isGranted = false;
            shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION_CODE);
        }
        // A false result tells initViews not to route now, so skipActivity runs once, from the
        // permission result.
        return isGranted;
    }

    /**
     * 启动日志
     */
    private void startLog() {
        // The first two entries are joined with an underscore; for example, 1080 and 1920 give
        // 1080_1920.
        int[] ss = AndroidUtils.getScreenWidthAndHeight(this);
        String result = ss[0] + "_" + ss[1];
        LogCreator.getDefault().postAppStart(Utils.networkString(this), result);
    }

    /**
     * 广告点击日志
     */
    private void startAdLog() {
        // mUrl and mSalt are set only after onLoading receives ad data, so a click before that
        // logs nothing.
        if (mUrl != null && mSalt != null) {
            LogCreator.getDefault().postAdStart(Utils.networkString(this), mUrl, mSalt);
        }
    }

    /**
     * 推送消息收到日志
     */
    private void pushReceiveLog() {
        // Uses the same guard as pushOpenLog: the message id and the scheme URL must both be
        // present.
        if (mMessageId != null && mPushSchemeUrl != null) {
            LogCreator.getDefault().postPushReceive(Utils.networkString(this), mMessageId, mPushSchemeUrl);
        }
    }

    /**
     * 推送打开日志
     */
    private void pushOpenLog() {
        if (mMessageId != null && mPushSchemeUrl != null) {
            LogCreator.getDefault().postPushOpen(Utils.networkString(this), mMessageId, mPushSchemeUrl);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // onStop sets mIsOnStop and nothing clears it. A return after the screen was hidden
        // therefore goes straight to MainActivity instead of resuming a countdown whose messages
        // onStop dropped.
        if (mIsOnStop) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        // On KitKat and later the status bar is made translucent so the splash image can draw
        // under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Both tables are cleared on every resume, and cleared again before MainActivity opens
        // through startMainActivity or LAUNCH_APP.
        DbHelper.getInstance().deleteAll("parse_or_collect");
        DbHelper.getInstance().deleteAll("subscribe");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops a tick from opening MainActivity while paused. removeMessages(0)
        // drops only a queued DEFAULT_CHANGE, which has the value 0; LAUNCH_APP and
        // LAUNCH_HOME_FRAGMENT stay queued until onDestroy.
        timer.cancel();
        mHandler.removeMessages(0);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onResume reads this flag to skip the splash when the screen is shown again.
        mIsOnStop = true;
        timer.cancel();
        mHandler.removeMessages(0);
    }

    @Override
    public void initViews() {
        // onLoading handles the splash_firstscreen_ad change, which carries the first-screen ad.
        UtilsActionCreator.getInstance().startServiceForTime(this);
        UtilsActionCreator.getInstance().isLiveSwitch();
        UtilsActionCreator.getInstance().getFirstScreen();
        setTitleVisible(false);
        initApplicationInfo();
        startLog();
        mSplahsBgImg = (ImageView) findViewById(R.id.iv_splash_bgImg);
        mSplahsBlackBg = (ImageView) findViewById(R.id.iv_splash_blackbg);
        mRlLaunchAd = (RelativeLayout) findViewById(R.id.rl_lanunch_ad);
        mRlOpenApp = (RelativeLayout) findViewById(R.id.rl_app_logo);
        mTimeCount = (TextView) findViewById(R.id.tv_time_count);
        mRlSkipAd = (RelativeLayout) findViewById(R.id.rl_skip_ad);
        mSdvLogoView = (SimpleDraweeView) findViewById(R.id.iv_ad_view);

        // The listeners are attached before routing so the ad and skip controls work as soon as
        // the countdown appears.
        mRlSkipAd.setOnClickListener(skipAdListener);
        mSdvLogoView.setOnClickListener(onToAdLinkListener);
        setAnimation();
        // While the permission is still missing, routing waits for onRequestPermissionsResult.
        if (requestPermission()) {
            skipActivity(getIntent());
        }
    }

    /**
     * 启动MainActivity
     */
    private void startMainActivity() {
        // Clears the same tables as onResume, then opens the main screen with CLEAR_TOP. The
        // LAUNCH_APP branch does the same but without the has_or_not_ad extra.
        DbHelper.getInstance().deleteAll("parse_or_collect");
        DbHelper.getInstance().deleteAll("subscribe");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("has_or_not_ad", "1");//是否有广告位
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 判断是否是其他的flavor
     */
    public void isOtherFlavors() {
        // The first flavor seen is stored under is_other_flavor and kept. Later, the stored value
        // wins only when this build reports 90010000: stored 12345 with build 90010000 gives
        // 12345, while a build other than 90010000 uses its own flavor.
        String isOtherFlovors = SharedPrefsUtils.getStringPreference(this, "is_other_flavor");
        if (TextUtils.isEmpty(isOtherFlovors)) {
            SharedPrefsUtils.setStringPreference(this, "is_other_flavor", AndroidUtils.getApplicationFlavor(this));
            AppUtils.setFlavorName(AndroidUtils.getApplicationFlavor(this));

        } else {
            if (AndroidUtils.getApplicationFlavor(this).equals("90010000") && !isOtherFlovors.equals("90010000")) {
                AppUtils.setFlavorName(isOtherFlovors);
            } else {
                if (!AndroidUtils.getApplicationFlavor(this).equals("90010000")) {
                    AppUtils.setFlavorName(AndroidUtils.getApplicationFlavor(this));
                } else if (AndroidUtils.getApplicationFlavor(this).equals("90010000") && isOtherFlovors.equals("90010000")) {
                    AppUtils.setFlavorName("90010000");
                } else {
                    AppUtils.setFlavorName(AndroidUtils.getApplicationFlavor(this));
                }
            }
        }
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void registEvent() {

    }

    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {

            // This is the only action type handled; any other change is ignored.
            case "splash_firstscreen_ad":
                AbstractModel<FirstScreenBean> bean = (AbstractModel<FirstScreenBean>) change.getData();
                mFirstScreenBean = bean.getData();

                if (mFirstScreenBean != null) {

                    String imgUrl = mFirstScreenBean.getImage();
                    mUrl = mFirstScreenBean.getUrl();
                    mMid = mFirstScreenBean.getMid();
                    mSalt = mFirstScreenBean.getSalt();
                    String adTitle = mFirstScreenBean.getTitle();
                    String type = mFirstScreenBean.getType();
                    String liveStatus = mFirstScreenBean.getLive_status();

                    // url and live_status are not checked and may be saved as null. Only mid,
                    // title, type and image decide whether the ad is shown.
                    if (mMid != null && adTitle != null && type != null && imgUrl != null) {

                        // The fields are saved before the image loads, so they are stored even if
                        // the download fails.
                        SharedPreferencesUtil.saveData(this, "url", mUrl);
                        SharedPreferencesUtil.saveData(this, "mid", mMid);
                        SharedPreferencesUtil.saveData(this, "title", adTitle);
                        SharedPreferencesUtil.saveData(this, "adtype", type);
                        SharedPreferencesUtil.saveData(this, "live_status", liveStatus);

                        Uri uri = Uri.parse(imgUrl);

                        // The listener sets mHasData when the final image arrives. DEFAULT_CHANGE
                        // checks that flag about 3000 ms after skipActivity, so an image that has
                        // not finished by then does not hold the splash open.
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(controllerListener)
                                .setUri(uri)
                                .setAutoPlayAnimations(true)
                                .build();
                        mSdvLogoView.setController(controller);
                        ImageLoader.get(this).LoderBitmap(imgUrl, mSdvLogoView);
                    } else {//广告数据不完整,跳转到首页
                        // Any earlier LAUNCH_HOME_FRAGMENT is removed so that a repeated change
                        // queues only one, which fires after 2300 ms.
                        mHandler.removeMessages(LAUNCH_HOME_FRAGMENT);
                        mHandler.sendEmptyMessageDelayed(LAUNCH_HOME_FRAGMENT, 2300);
                    }

                } else {
                    // With no ad data and no network, a stored image path under map is shown as
                    // the ad. Without a stored path, LAUNCH_APP opens the main screen after 2500
                    // ms.
                    if (!NetworkUtil.isConnected(this)) {
                        String mapUrl = (String) SharedPreferencesUtil.getData(this, "map", "");
                        if (TextUtils.isEmpty(mapUrl)) {
                            // Dropping the queued DEFAULT_CHANGE keeps it from opening
                            // MainActivity before LAUNCH_APP does.
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessageDelayed(LAUNCH_APP, 2500);
                        } else {
                            mIsNoNet = true;
                            mSdvLogoView.setImageBitmap(getLoacalBitmap(mapUrl));
                        }
                    } else {
                        mHandler.removeMessages(LAUNCH_HOME_FRAGMENT);
                        mHandler.sendEmptyMessageDelayed(LAUNCH_HOME_FRAGMENT, 2300);
                    }
                }

                break;

        }
    }

    /**
     * 加载本地图片
     *
     * @param url path
     * @return bitmap
     */
    private Bitmap getLoacalBitmap(String url) {
        // Returns null when url is null or the file is missing; the stream is closed in finally in
        // either case.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        if (url != null) {
            try {
                fis = new FileInputStream(url);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onQuery(Cursor data) {

        // Only the first row is read. A null or empty cursor leaves the token and user id as they
        // were and skips the login check.
        if (data != null && data.moveToFirst()) {
            String userId = data.getString(data.getColumnIndex("user_id"));
            String token = data.getString(data.getColumnIndex("token"));
            AppUtils.setToken(token);
            AppUtils.setUserId(userId);
            UtilsActionCreator.getInstance().isLogin();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                // Routing continues once READ_PHONE_STATE is settled, whether granted or denied.
                if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    skipActivity(getIntent());
                } else {
                    skipActivity(getIntent());
                }
                break;
            }
        }
    }

    /**
     * 接收scheme跳转
     */
    public void skipActivity(Intent intent) {
        // A launch with no data or scheme, or a gome-meimiao index link, queues DEFAULT_CHANGE.
        // Any other scheme queues nothing here.
        if (intent == null || null == intent.getData() || intent.getScheme() == null) {
            mHandler.sendEmptyMessageDelayed(DEFAULT_CHANGE, DEFAULT_TIME);
        } else {
            if (intent.getScheme() != null && intent.getScheme().equals("gome-meimiao")) {
                String uri = intent.getData().toString();
                String regex = "(^gome-meimiao://com.prirora.v.meimiao/index.html)";
                Pattern compile = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                Matcher matcher = compile.matcher(uri);
                if (matcher.find()) {
                    mHandler.sendEmptyMessageDelayed(DEFAULT_CHANGE, DEFAULT_TIME);
                } else {
                    String detailRegex = "^gome-meimiao://com.prirora.v.meimiao/([s|v])/([0-9]+).html";
                    Pattern detailcompile = Pattern.compile(detailRegex);
                    Matcher detailMathcer = detailcompile.matcher(uri);
                    if (detailMathcer.find()) {
                        String type = detailMathcer.group(1);
                        String contentId = detailMathcer.group(2);
                        Intent detailsIntent;
                        if (type.equals("v")) {
                            detailsIntent = new Intent(this, ImageTextActivity.class);
                        } else {
                            detailsIntent = new Intent(this, ImageTextLiveActivity.class);
                        }
                        detailsIntent.putExtra("recommendId", contentId);
                        if (scaleAnimation != null) {
                            scaleAnimation.cancel();
                        }
                        if (alphaAnimation != null) {
                            alphaAnimation.cancel();
                        }
                        startActivity(detailsIntent);
                        finish();
                    } else {
                        // A gome-meimiao link that fits neither pattern opens the main screen
                        // without saving is_push.
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Created while the activity's fields are initialised, so it uses the looper of the thread
     * that builds the activity, the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires DEFAULT_TIME after routing. A finished ad image, or an offline local
                // image, hides the logo layer and starts the countdown; otherwise the main screen
                // opens at once.
                case DEFAULT_CHANGE:
                    if (mHasData) {
                        mRlOpenApp.setVisibility(View.GONE);
                        timer.start();
                    }
                    //无网但有本地图片
                    else if (mIsNoNet) {
                        mRlOpenApp.setVisibility(View.GONE);
                        timer.start();
                    } else if (!mHasData){
                        //没有数据直接跳到首页
                        startMainActivity();
                    }
                    break;
                // Leaves the same way as startMainActivity but without the has_or_not_ad extra.
                case LAUNCH_APP:
                    DbHelper.getInstance().deleteAll("parse_or_collect");
                    DbHelper.getInstance().deleteAll("subscribe");
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                case LAUNCH_HOME_FRAGMENT:
                    startMainActivity();
                    break;
            }
        }
    };

    /**
     * 广告点击事件
     */
    View.OnClickListener onToAdLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            startAdLog();//广告点击日志
            SharedPreferencesUtil.saveData(SplashActivity.this, "is_push", "false");
            // Unlike the skip button, this opens MainActivity without CLEAR_TOP and without
            // clearing the tables, and writes is_push as false.
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            timer.cancel();
            finish();


        }
    };
    View.OnClickListener skipAdListener = new View.OnClickListener() {//跳过广告

        @Override
        public void onClick(View view) {
            // Leaves through startMainActivity; the timer is then cancelled so no further tick
            // runs.
            startMainActivity();
            timer.cancel();
        }
    };


    /**
     * Counts down 5500 ms in 1000 ms ticks, so integer division of the time left makes the label
     * read 5, 4, 3, 2, 1. The tick that reads 1, about 4 s after start, opens MainActivity, which
     * leaves onFinish with nothing to do.
     */
    private CountDownTimer timer = new CountDownTimer(5500, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mTimeCount.setText("跳过 " + (millisUntilFinished / 1000));
            if (millisUntilFinished / 1000 == 1) {
                startMainActivity();
            }

        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * 设置启动页背景的动画
     */
    private void setAnimation() {
        // Grows the background by 10 percent around its centre over 3200 ms, slightly longer than
        // the 3000 ms before DEFAULT_CHANGE fires.
        scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(3200);
        mSplahsBgImg.setAnimation(scaleAnimation);
        scaleAnimation.startNow();

        // Fades the black overlay to 0.7 alpha over the same 3200 ms.
        alphaAnimation = new AlphaAnimation(1, 0.7f);
        alphaAnimation.setDuration(3200);
        mSplahsBlackBg.setAnimation(alphaAnimation);
        alphaAnimation.startNow();//开启动画


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message, including the LAUNCH_APP and LAUNCH_HOME_FRAGMENT messages
        // that onPause leaves in place.
        mHandler.removeCallbacksAndMessages(null);
        timer.cancel();

    }

    /**
     * 设置图片是否加载完毕
     */
    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                    @Nullable Animatable anim) {
            // Only a final image with info marks the ad as ready.
            if (imageInfo != null) {
                // 图片下载完成
                mHasData = true;
                Log.d("SplashActivity", "mHasData:" + mHasData);
            }

        }

        @Override
        public void onIntermediateImageSet(String id,
                                           @Nullable ImageInfo imageInfo) {

        }

        // Failures are ignored, so mHasData stays false and DEFAULT_CHANGE opens the main screen.
        @Override
        public void onFailure(
                String id,
                Throwable throwable) {
        }
    };

}
