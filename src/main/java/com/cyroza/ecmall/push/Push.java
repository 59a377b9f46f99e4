package com.cyroza.ecmall.push;

import android.content.Context;

import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * The push back end's bodies: the device registration, the arrived/watched feedback and the push
 * setting (JSON sent by the push tasks, answered with isSuccess "Y" or "N"), and the skip parameters
 * of a pushed message's content.
 */
public class Push {
    /** keys of a pushed message's content besides "title" and "body" */
    private static final String MESSAGE_ID = "messageId";
    private static final String BADGE = "badge";
    private static final String IMG = "img";
    private static final String SCHEME_URL = "schemeUrl";
    private static final String AUTO_CLOSE = "autoClose";

    /**
     * The device's push id: the token of the push login and the client id of every feedback.
     */
    public static String getClientId(Context context) {
        return MobileDeviceUtil.getInstance(context).getClientId();
    }

    public static SkipParameters parseSkipParameters(JSONObject json) {
        return new SkipParameters(json.optString(MESSAGE_ID), json.optInt(BADGE), json.optString(IMG),
                json.optString(SCHEME_URL), json.optString(AUTO_CLOSE));
    }

    public static String createRegisterJson(Context context) {
        MobileDeviceUtil device = MobileDeviceUtil.getInstance(context);
        JsonObject json = json(context);
        json.addProperty("versionCode", device.getVersonCode());
        json.addProperty("phoneType", device.getMobileModel());
        json.addProperty("system", device.getSystemVersion());
        json.addProperty("channelID", device.getChannalName());
        json.addProperty("boundTime", PushUtils.getBoundTime());
        return json.toString();
    }

    /**
     * A registration the server accepts is recorded with the app's version code, so that
     * PushUtils.registerPushAndGetHeartTime registers again only for a newer version.
     */
    public static Boolean parseRegister(Context context, String response) {
        if (!isSuccess(response)) {
            return false;
        }
        int versionCode = 0;
        try {
            versionCode = Integer.parseInt(MobileDeviceUtil.getInstance(context).getVersonCode());
        } catch (NumberFormatException e) {
        }
        PreferenceUtils.getSharePreferfence(context).edit()
                .putString("push_is_register_success", "Y")
                .putInt("push_is_register_version", versionCode)
                .apply();
        return true;
    }

    /**
     * status: "2" arrived, "3" watched.
     */
    public static String createFeedbackrJson(Context context, String status, String messageId) {
        JsonObject json = json(context);
        json.addProperty("messageId", messageId);
        json.addProperty("status", status);
        return json.toString();
    }

    public static Boolean parseArriveOrLook(String response) {
        return isSuccess(response);
    }

    public static String createOpenOrCloseSettingMessageJson(Context context, String openOrClose) {
        JsonObject json = json(context);
        json.addProperty("status", openOrClose);
        return json.toString();
    }

    private static JsonObject json(Context context) {
        JsonObject json = new JsonObject();
        json.addProperty("clientId", getClientId(context));
        return json;
    }

    private static boolean isSuccess(String response) {
        try {
            BaseResponse answer = new Gson().fromJson(response, BaseResponse.class);
            return answer != null && answer.isSuccess();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
