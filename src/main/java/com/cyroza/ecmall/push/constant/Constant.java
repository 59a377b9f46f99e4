/*
 * Holds broadcast action names and push endpoints, the endpoints being paths appended to
 * AppConstants.URL_PUSH. The tasks in PushUtils use these to reach the server.
 */
package com.cyroza.ecmall.push.constant;

import com.cyroza.ecmall.core.app.AppConstants;

public class Constant {
    /**
     * Broadcast action strings; receivers must match these values exactly.
     */
    public static final String URL_PUSH_ALARM_START = "com.cyroza.ecmall.push.service.meimiao.alarms.set"; //发送是否接受消息闹铃广播
    public static final String URL_PUSH_ALARM_REPATSEND = "com.cyroza.ecmall.push.service.meimiao.alarms.repartsend"; //消息到达失败后的重新发送广播
    public static final String URL_PUSH_KEY = "YOUR_PUSH_KEY";//正式环境推送key
    /**
     * 设置
     */
    public static final String URL_PUSH_SETTING = AppConstants.URL_PUSH + "/MessagePush/DevicePushStatistic.ashx";

    //点击反馈到达，和 查看
    public static final String URL_PUSH_ARRIVED_WATCH = AppConstants.URL_PUSH + "/MessagePush/UpdateMessageHistory.ashx";

    //注册
    public static final String URL_PUSH_REGISTER = AppConstants.URL_PUSH + "/MessagePush/UpdateDevice.ashx";
}
