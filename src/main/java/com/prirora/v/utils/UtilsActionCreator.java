/*
 * Single shared creator that turns app events into store actions: it sends network requests
 * through the inherited service and post helpers, reads and writes local praise, collect,
 * subscribe, user and history rows through DbHelper callbacks, starts or cancels background
 * services, and launches third-party sharing. Results from the network, the database or a plain UI
 * event leave through postApi or post under a type string, so screens react by listening for those
 * types rather than by return values. share() stores the type, id and url in fields that
 * resultCallBack reads later to log the outcome.
 */
package com.prirora.v.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;

import com.prirora.v.ShareBuilder;
import com.prirora.v.ShareHelper;
import com.prirora.v.ShareResultCallBack;
import com.prirora.v.SocializeMedia;
import com.prirora.v.dao.DbCallback;
import com.prirora.v.dao.DbHelper;
import com.prirora.v.exception.ShareException;
import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.history.model.HistoryRef;
import com.prirora.v.home.model.FirstScreenBean;
import com.prirora.v.home.model.LiveSwitch;
import com.prirora.v.home.model.SubQueryResult;
import com.prirora.v.imagetext.utils.Utils;
import com.prirora.v.log.LogCreator;
import com.prirora.v.model.ResultBean;
import com.prirora.v.params.BaseShareParam;
import com.prirora.v.params.ShareImage;
import com.prirora.v.params.ShareParamWebPage;
import com.prirora.v.remote.Api;
import com.prirora.v.service.AppInitService;
import com.prirora.v.service.SwitchService;
import com.prirora.v.subscribe.model.SubscribeSourceBean;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UtilsActionCreator extends AbstractCreator {
    private static UtilsActionCreator mCreator;
    /**
     * Set by share and read by resultCallBack; each new share overwrites them, so callbacks log
     * the share that was started last.
     */
    private String mType, id, url;

    /**
     * 第三方分享回调接口
     */
    ShareResultCallBack resultCallBack = new ShareResultCallBack() {
        // The status argument is "1", and both code arguments are "01" when the shared type is
        // Api.ShareUrl.DETAIL and "02" otherwise; the built string is posted with the id and url
        // remembered from share.
        @Override
        public void onSuccess(SocializeMedia mPlatform) {
            Log.d("UtilsActionCreator", mPlatform.name());
            String result = Utils.geneShareResult(mPlatform.name(),
                    mType.equals(Api.ShareUrl.DETAIL) ? "01" : "02", "1",
                    mType.equals(Api.ShareUrl.DETAIL) ? "01" : "02");
            LogCreator.getDefault().postShare(mPlatform.name(), result, id,
                    url);
        }

        // Same as onSuccess but with status "0"; the exception is not part of the logged result.
        @Override
        public void onError(SocializeMedia mPlatform, ShareException e) {
            Log.d("UtilsActionCreator", mPlatform.name());
            String result = Utils.geneShareResult(mPlatform.name(),
                    mType.equals(Api.ShareUrl.DETAIL) ? "01" : "02", "0",
                    mType.equals(Api.ShareUrl.DETAIL) ? "01" : "02");
            LogCreator.getDefault().postShare(mPlatform.name(), result, id,
                    url);

        }

        // Same layout with status "2", so the three outcomes differ only in that argument.
        @Override
        public void onCancel(SocializeMedia mPlatform) {
            Log.d("UtilsActionCreator", mPlatform.name());
            String result = Utils.geneShareResult(mPlatform.name(),
                    mType.equals(Api.ShareUrl.DETAIL) ? "01" : "02", "2",
                    mType.equals(Api.ShareUrl.DETAIL) ? "01" : "02");
            LogCreator.getDefault().postShare(mPlatform.name(), result, id,
                    url);
        }

        @Override
        public void onDealing(SocializeMedia mPlatform) {

        }
    };

    private UtilsActionCreator() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the share
     * fields are shared by all callers.
     */
    public static UtilsActionCreator getInstance() {
        if (mCreator == null) {
            mCreator = new UtilsActionCreator();
        }
        return mCreator;
    }

    /**
     * 启动服务定时
     */
    public void startServiceForTime(Context context) {
        Intent intents = new Intent(context, AppInitService.class);
        context.startService(intents);
    }

    /**
     * 开启服务监测直播切换
     */
    public void checkLiveSwitch(Context context) {
        Log.d("UtilsActionCreator", "switch service start");
        Intent intent = new Intent(context, SwitchService.class);
        context.startService(intent);
    }

    /**
     * Stops an alarm rather than the service: AlarmManager.cancel removes only alarms whose
     * PendingIntent matches, so the alarm must have been scheduled with a service PendingIntent
     * for SwitchService and request code 0.
     */
    public void cancelLiveSwitch(Context context) {
        Log.d("UtilsActionCreator", "switch service start");
        Intent intent = new Intent(context, SwitchService.class);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent =  PendingIntent.getService(context, 0, intent, 0);
        manager.cancel(pendingIntent);
    }

    /**
     * The first run finds the "pid" preference empty and stores a random UUID; later runs read
     * that same value back, so AppUtils.setPid gets a stable id across launches.
     */
    public void initPid(Context context) {
        String pid = (String) SharedPreferencesUtil.getData(context, "pid", "");
        if (TextUtils.isEmpty(pid)) {
            pid = UUID.randomUUID().toString();
            SharedPreferencesUtil.saveData(context, "pid", pid);
        }
        AppUtils.setPid(pid);
    }

    /**
     * 展示点击直播切换
     */
    public void showLiveSwitch() {
        postApi("home-live-switch-show", "");
    }

    /**
     * 是否有直播切换
     */
    public void isLiveSwitch() {
        // call is a field inherited from AbstractCreator and shared by all request methods; each
        // method reassigns it just before post, and here the response is parsed into LiveSwitch
        // under "home-live-switch".
        call = service.liveSwitch(params());
        post(call, "home-live-switch", LiveSwitch.class);
    }

    /**
     * 获取首界面广告
     */
    public void getFirstScreen() {
        call = service.getFristScrrenAd(
                params());
        post(call, UtilsActions.SPLASH_FIRSTSCREEN_AD, FirstScreenBean.class);
    }

    /**
     * 检查app是否需要更新
     */
    public <T> void checkAppViersion(String mType, T t) {
        // No request is made here; the caller's type and payload are posted unchanged as an
        // action.
        postApi(mType, t);
    }

    /**
     * 判断登录没
     */
    public void isLogin() {
        call = service.isLogin(
                params());
        post(call, UtilsActions.IS_LOGIN, LoginBean.class);
    }

    /**
     * On success the inserted row id is posted, on failure the Throwable itself, both under
     * INSERT_PRASE_COLLECT_SUBSCRIBE, so listeners must check the payload type to tell them apart.
     */
    public void insertPraseCollectOrSubscribe(String video_id, String isPrase, String isSubscribe, String isCollect) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("content_id", video_id);
        contentValues.put("is_collect", isCollect);
        contentValues.put("is_prase", isPrase);
        contentValues.put("is_subscribe", isSubscribe);
        DbHelper.getInstance().insert("parse_or_collect", contentValues, new DbCallback<Long>() {
            @Override
            public void onQuery(Long o) {
                postApi(UtilsActions.INSERT_PRASE_COLLECT_SUBSCRIBE, o);
            }

            @Override
            public void onError(Throwable able) {
                able.printStackTrace();
                postApi(UtilsActions.INSERT_PRASE_COLLECT_SUBSCRIBE, able);
            }
        });
    }


    /**
     * Same insert and callback as insertPraseCollectOrSubscribe without the is_subscribe column,
     * reporting under the same action type.
     */
    public void insertPraseOrCollect(String video_id, String isPrase, String isCollect) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("content_id", video_id);
        contentValues.put("is_collect", isCollect);
        contentValues.put("is_prase", isPrase);
        DbHelper.getInstance().insert("parse_or_collect", contentValues, new DbCallback<Long>() {
            @Override
            public void onQuery(Long o) {
                postApi(UtilsActions.INSERT_PRASE_COLLECT_SUBSCRIBE, o);
            }

            @Override
            public void onError(Throwable able) {
                able.printStackTrace();
                postApi(UtilsActions.INSERT_PRASE_COLLECT_SUBSCRIBE, able);
            }
        });
    }

    /**
     * Reports the row id or the Throwable under INSERT_SUBSCRIBE.
     */
    public void insertSubscribe(String publishId, String isSubscribe, String followers) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("publisher_id", publishId);
        contentValues.put("is_subscribe", isSubscribe);
        contentValues.put("followers", followers);
        DbHelper.getInstance().insert("subscribe", contentValues, new DbCallback<Long>() {
            @Override
            public void onQuery(Long o) {
                postApi(UtilsActions.INSERT_SUBSCRIBE, o);
            }

            @Override
            public void onError(Throwable able) {
                able.printStackTrace();
                postApi(UtilsActions.INSERT_SUBSCRIBE, able);
            }
        });
    }


    /**
     * 记录登录用户
     */
    public void insertUser(String user_id, String token) {
        // Uses the insert overload without a callback, so nothing is posted when it completes.
        DbHelper.getInstance().insert("user", LoginBean.createValues(user_id, token));
    }

    /**
     * The loop keeps only the last matching row's is_prase; with no rows or a null cursor the
     * posted value is null, the same value posted on a database error. getColumnIndexOrThrow
     * throws if the column is absent.
     */
    public void queryPrase(String content_id) {
        DbHelper.getInstance().query(ResultBean.queryPrase(content_id), new DbCallback<Cursor>() {
            @Override
            public void onQuery(Cursor cursor) {
                String praise = null;
                while (cursor != null && cursor.moveToNext()) {
                    praise = cursor.getString(cursor.getColumnIndexOrThrow("is_prase"));
                }
                postApi(UtilsActions.QUERY_PRAISE, praise);
            }

            @Override
            public void onError(Throwable able) {
                able.printStackTrace();
                postApi(UtilsActions.QUERY_PRAISE, null);
            }
        });
    }

    public void queryCollect(String content_id) {
        DbHelper.getInstance().query(ResultBean.queryCollect(content_id), new DbCallback<Cursor>() {
            @Override
            public void onQuery(Cursor cursor) {
                String collect = null;
                while (cursor != null && cursor.moveToNext()) {
                    collect = cursor.getString(cursor.getColumnIndexOrThrow("is_collect"));
                }
                postApi(UtilsActions.QUERY_COLLECT, collect);
            }

            @Override
            public void onError(Throwable able) {
                able.printStackTrace();
                postApi(UtilsActions.QUERY_COLLECT, null);
            }
        });
    }

    /**
     * A null or empty publisher id posts nothing, so QUERY_SUBSCRIBE listeners get no reply.
     * Otherwise the result always carries the id, the subscribe flag and follower count come from
     * the last row and stay unset when no row matches, and a database error posts null instead.
     */
    public void querySubscribe(final String pubulishId) {
        if(!TextUtils.isEmpty(pubulishId)){
            DbHelper.getInstance().query(SubscribeSourceBean.querySubscribe(pubulishId), new DbCallback<Cursor>() {
                @Override
                public void onQuery(Cursor cursor) {
                    SubQueryResult resultBean = new SubQueryResult();
                    resultBean.setPublishId(pubulishId);
                    String subscribe = null;
                    String followers = null;
                    while (cursor != null && cursor.moveToNext()) {
                        subscribe = cursor.getString(cursor.getColumnIndexOrThrow("is_subscribe"));
                        followers = cursor.getString(cursor.getColumnIndexOrThrow("followers"));

                        resultBean.setIsSubscribe(subscribe);
                        resultBean.setFollowerCount(followers);
                    }
                    postApi(UtilsActions.QUERY_SUBSCRIBE, resultBean);
                }

                @Override
                public void onError(Throwable able) {
                    able.printStackTrace();
                    postApi(UtilsActions.QUERY_SUBSCRIBE, null);
                }
            });
        }

    }


    /**
     * 点赞
     */
    public void prase(String videoId, String type) {
        // Public request parameters go in one map and the form fields video_id and type in
        // another; the response is parsed into ResultBean under IS_PRASE, and store below follows
        // the same shape for collect.
        Map<String, String> requestMap = AppUtils.getPublicParam();
        Map<String, String> field = new HashMap<>();
        field.put("video_id", videoId);
        field.put("type", type);
        call = service.prase(requestMap, field);
        post(call, UtilsActions.IS_PRASE, ResultBean.class);
    }

    /**
     * 收藏
     */
    public void store(String videoId, String type) {
        Map<String, String> requestMap = AppUtils.getPublicParam();
        Map<String, String> field = new HashMap<>();
        field.put("video_id", videoId);
        field.put("type", type);
        call = service.collect(requestMap, field);
        post(call, UtilsActions.IS_COLLECT, ResultBean.class);
    }

    /**
     * 登录成功更新点赞等UI
     */
    public void postLoginAction() {
        postApi(UtilsActions.IS_LOGIN_UPDATE_UI, "login");
    }


    public void postVisiableAction(int visiable) {
        postApi(UtilsActions.GONE_UI, visiable);
    }


    /**
     * 检查网络变化
     */
    public void checkMobilePhone() {
        postApi(UtilsActions.WIFI_4G_CHANGE, "4g");
    }

    /**
     * 进入首页检索视频
     */
    public void postPlayerAction(String contentid) {
        // Only the first row is read and its history_time is posted as text; both the no-row case
        // and a database error post an empty string.
        DbHelper.getInstance().query(HistoryRef.queryVideoId(contentid), new DbCallback<Cursor>() {
            @Override
            public void onQuery(Cursor cursor) {
                String id = "";
                if (cursor != null && cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndex("history_time"));
                }
                postApi(UtilsActions.PLAEYR_IN_MIAN, "" + id);
            }

            @Override
            public void onError(Throwable able) {
                able.printStackTrace();
                postApi(UtilsActions.PLAEYR_IN_MIAN, "");
            }
        });
    }

    /**
     * currentPosition is stored as text through the no-callback insert, so nothing is posted.
     */
    public void insertHistory(String content_id, String video_id, String currentPosition) {
        HistoryRef.HistoryBean bean = new HistoryRef.HistoryBean(content_id, video_id, "" + currentPosition);
        DbHelper.getInstance().insert("histroy", HistoryRef.HistoryBean.formatContentValues(bean));
    }

    /**
     * 观看历史
     */
    public void creatHistory(String video_id) {
        call = service.creatHistory(
                AppUtils.getPublicParam(), video_id);
        // The single-argument post is used, so no action type or model class is given for the
        // response.
        post(call);
    }

    /**
     * 更新历史
     */
    public void updateHistory(String id, String video_id, String duration) {
        // duration is in milliseconds and must not be null; an empty string skips everything and
        // non-numeric text makes Long.parseLong throw. Integer division truncates, so "125900"
        // becomes 125 seconds.
        if (!duration.equals("")) {
            long currentPosition = Long.parseLong(duration) / 1000;
            Log.d("UtilsActionCreator", "currentPosition:" + currentPosition);

            // Both branches save the position locally; only a logged-in user also sends it to the
            // server, keyed by id, with the response parsed into AbstractModel under
            // UPDATE_HISTORY.
            if (!AppUtils.isLogin()) {
                insertHistory(id, video_id, "" + currentPosition);
            } else {
                insertHistory(id, video_id, "" + currentPosition);

                call = service.updateHistory(
                        AppUtils.getPublicParam(), id, "" + currentPosition);
                post(call, UtilsActions.UPDATE_HISTORY, AbstractModel.class);
            }
        }
    }


    /**
     * 订阅
     */
    public void subscrib(String publishId, String type) {
        Map<String, String> map = AppUtils.getPublicParam();
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("publish_id", publishId);
        fieldMap.put("type", type);
        call = service.SubscribeSet(map, fieldMap);
        post(call, UtilsActions.SUB_SET_TYPE, ResultBean.class);
    }

    public void share(Context context, String title, String subTitle, String thumb, String type, String id) {
        // These fields are set before ShareHelper starts because resultCallBack reads them when
        // the share ends; a DETAIL type selects the detail share url, any other type the sub share
        // url.
        mType = type;
        this.id = id;
        url = (type.equals(Api.ShareUrl.DETAIL) ? ShareProductUtils.appendDetailShareUrl(id) :
                ShareProductUtils.appendSubShareUrl(id));
        ShareBuilder shareBuilder = AppUtils.getShareBuilder();
        ShareHelper mPlatform = new ShareHelper(context, shareBuilder, resultCallBack);
        // The share dialog sits at the right edge when AppUtils.isScreenChange is true and at the
        // bottom otherwise.
        mPlatform.setDialogGravity(AppUtils.isScreenChange(context) ? Gravity.RIGHT : Gravity.BOTTOM);
        BaseShareParam param = new ShareParamWebPage(title, subTitle, url);
        ((ShareParamWebPage) param).setThumb(new ShareImage(thumb));
        mPlatform.toShare(param);
    }

    public void postPlayerCompletion() {
        postApi(UtilsActions.PALAYER_COMPELETION, "playerCompeletion");
    }

    public void skipAdAction(String value) {
        postApi(UtilsActions.IS_SKIP_AD_ACTION, value);
    }
}
