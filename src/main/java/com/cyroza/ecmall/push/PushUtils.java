/*
 * Sends push feedback and device registration to the push server through asynchronous tasks, and
 * starts the alarms and service that keep push running. Each sending method first returns silently
 * when NetUtility reports no network, then builds an anonymous task subclass whose onPost reacts
 * to the Boolean result, and runs it with exec(false). Arrival feedback passes failures and
 * repeated successes to MalarmManagers, while view feedback resends itself using a static counter
 * shared by every call. registerPushAndGetHeartTime reads the stored registration state from
 * preferences to decide whether to register again, then sets up alarms and PushService.
 */
package com.cyroza.ecmall.push;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.frame.common.NetUtility;
import com.cyroza.ecmall.push.task.DevicePushStatisticTask;
import com.cyroza.ecmall.push.task.FeedbackWatchOrOpenTask;
import com.cyroza.ecmall.push.task.UpdateDeviceTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushUtils {
    public static String PUSH_SIGN = "pushsign";
    public static String HOME_ACTON = "pushSertvice";
    public static final String PUSH_TITLE = "title";
    public static final String PUSH_ID = "messageId";
    private static final String TAG = "PushUtils";
    /**
     * Event codes passed to FeedbackWatchOrOpenTask as strings, "2" for an arrived message and "3"
     * for a viewed one.
     */
    private static final int ARRIVED = 2;
    private static final int WATCH = 3;
    /**
     * Counts view-feedback resends; one static value shared by every message, set back to 0 when a
     * chain of resends ends.
     */
    private static int watchSsendCount = 0;

    /**
     * 统一获取推送绑定时间
     */
    public static String getBoundTime() {
        // The formatter is built on each call, with the default locale and time zone, so no
        // SimpleDateFormat instance is shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    /****************************************************** 推送反馈 ******************************************************/

    /**
     * 异步反馈到达消息
     *
     */
    public static void AsynFeedbackArrivedMessage(final Context context, final String messageId, final boolean isRepart) {
        // When offline, nothing is sent and nothing is scheduled for a later retry.
        if (!NetUtility.isNetworkAvailable(context))
            return;
        BDebug.d(TAG, "消息到达了" + messageId);
        try {
            FeedbackWatchOrOpenTask task = new FeedbackWatchOrOpenTask(context, false, ARRIVED + "", messageId) {
                @Override
                public void onPost(boolean paramBoolean, Boolean result, String errorMsg) {
                    super.onPost(paramBoolean, result, errorMsg);
                    BDebug.d(TAG, "发送到达请求了2----" + messageId);
                    // A null result changes nothing; MalarmManagers is called with flag 1 when a
                    // repeated send succeeds, and with flag 0 when a first send fails.
                    if (result != null) {
                        if (result) {
                            if (isRepart)
                                MalarmManagers.RepartSendAlarmManagers(context, 1, messageId);
                        } else {
                            if (!isRepart)
                                MalarmManagers.RepartSendAlarmManagers(context, 0, messageId);
                        }
                    }
                }
            };
            task.exec(false);
        } catch (Exception e) {
            BDebug.d(TAG, "消息到达发送时发生异常");
            e.printStackTrace();
        }
    }

    /**
     * 推送反馈
     *
     */
    public static void pushFeedback(Context context, String messageId, String pushSign, String titles) {
        // Feedback is sent only when pushSign exactly equals HOME_ACTON and messageId is not
        // empty.
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(pushSign) || !pushSign.equals(HOME_ACTON))
            return;
        AsynFeedbackWatchMessage(context, messageId, titles);
    }

    /**
     * 异步反馈查看消息
     *
     */
    public static void AsynFeedbackWatchMessage(final Context context, final String messageId, final String titles) {
        if (!NetUtility.isNetworkAvailable(context))
            return;
        BDebug.d("pushBack", titles + "查看了" + messageId);
        try {
            FeedbackWatchOrOpenTask task = new FeedbackWatchOrOpenTask(context, false, WATCH + "", messageId) {
                @Override
                public void onPost(boolean paramBoolean, Boolean result, String errorMsg) {
                    super.onPost(paramBoolean, result, errorMsg);
                    BDebug.d(TAG, "发送查看请求了3----" + messageId);
                    if (result != null) {
                        BDebug.d("PushService", "返回结果是" + result);
                        // Example: if every send fails, the counter goes 0→1…4→5 over five
                        // resends, and the sixth failure falls to the else branch. That makes at
                        // most six sends, after which the counter is reset.
                        if (!result && watchSsendCount < 5) {
                            AsynFeedbackWatchMessage(context, messageId, titles);
                            watchSsendCount++;
                            BDebug.d("PushService", "重新发送 了" + watchSsendCount + "----" + result);
                        } else {
                            BDebug.d("PushService", "达到上限" + watchSsendCount + "----" + result);
                            // The reset also ends the chain after a success, so the next message
                            // starts from 0.
                            if (watchSsendCount != 0) {
                                watchSsendCount = 0;
                                BDebug.d("PushService", "退出" + watchSsendCount + "----" + result);
                            }
                            BDebug.d("PushService", "发送结果----" + result + "----" + titles);
                        }
                    }
                }
            };
            task.exec(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************************************** 注册推送 ******************************************************/

    /**
     * 异步注册推送
     *
     */
    public static void AsynRegisterPushMessage(final Context context) {
        if (!NetUtility.isNetworkAvailable(context))
            return;
        UpdateDeviceTask task = new UpdateDeviceTask(context, false) {
            @Override
            public void onPost(boolean paramBoolean, Boolean result, String errorMsg) {
                super.onPost(paramBoolean, result, errorMsg);
                BDebug.d(TAG, "发送注册请求了");
            }
        };
        task.exec(false);
    }

    // 注册推送并获取心跳时间间隔
    public static void registerPushAndGetHeartTime(Context mContext) {
        // This runs before the getStringValue and getIntValue calls below, which take no context.
        PreferenceUtils.getSharePreferfence(mContext);
        String is_register_success = PreferenceUtils.getStringValue("push_is_register_success", "");
        int is_register_versionCode = PreferenceUtils.getIntValue("push_is_register_version", 0);
        BDebug.e("PushService", "是否注册过" + is_register_success + "------" + is_register_versionCode);
        // Any stored value other than "Y", including the empty default, triggers a first
        // registration.
        if (!"Y".equals(is_register_success)) {
            // 未注册过推送--------------------
            AsynRegisterPushMessage(mContext);
        } else {
            // 已经注册过，判断当前版本和注册版本是否一致
            String versonCodeStr = MobileDeviceUtil.getInstance(mContext).getVersonCode();
            int versionCode = 0;
            try {
                // A version string that cannot be parsed leaves versionCode at 0, which leads to
                // registering again below.
                versionCode = Integer.parseInt(versonCodeStr);
            } catch (NumberFormatException e) {
            }
            // Example: stored 12 and current 13 register again, stored 13 and current 13 skip
            // registration, and a 0 on either side always registers.
            if (is_register_versionCode != 0 && versionCode != 0) {
                if (versionCode > is_register_versionCode) {
                    // 再次注册-------------------------------
                    AsynRegisterPushMessage(mContext);
                    BDebug.e("PushService", "注册过但是版本不是最新的" + versionCode + "-->---" + is_register_versionCode);
                } else {
                    BDebug.e("PushService", "当前已是最新版本" + versionCode + "--=--" + is_register_versionCode);
                }
            } else {
                // 再次注册------------------
                AsynRegisterPushMessage(mContext);
                BDebug.e("PushService", "注册过但是版本不清楚" + is_register_versionCode + "------" + versionCode);
            }
        }

        String notification_set = PreferenceUtils.getStringValue("notification_set", "");
        // This alarm call with flag 1 runs whatever the notification setting is.
        MalarmManagers.AlarmManagers(mContext, 1);
        // Only an explicit "N" turns notifications off; an empty or missing setting counts as
        // enabled and starts the second alarm and PushService.
        if (!"N".equals(notification_set)) {
            // 可以接受通知，开启定时更新成功标志，开启心跳
            MalarmManagers.AlarmManagers(mContext, 0);
            PushService.actionStart(mContext);
        }

        BDebug.e("PushService", "设置中是否接受消息" + notification_set);
    }

    /**
     * 异步通知设置界面打开或关闭
     *
     */
    public static void AsynOpenOrCloseSettingMessage(final Context context, final String openOrClose) {
        if (!NetUtility.isNetworkAvailable(context))
            return;
        try {
            DevicePushStatisticTask task = new DevicePushStatisticTask(context, false, openOrClose) {
                @Override
                public void onPost(boolean paramBoolean, Boolean result, String errorMsg) {
                    super.onPost(paramBoolean, result, errorMsg);
                    BDebug.d(TAG, "发送设置请求了" + openOrClose);
                }
            };
            task.exec(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
