/*
 * Static facade over the Global singleton's session state (login flag, user id, token, session and
 * pid, version, share builder, server time), plus request and display helpers. getPublicParam
 * gathers that state together with the device id and an Aes auth token into a new map for API
 * calls. The token is derived from the estimated server clock, which combines the times stored by
 * setServerTime and setCurrentTime. Every value is read at call time, so anything not yet set goes
 * into the map as whatever Global holds.
 */
package com.prirora.v.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.prirora.v.Global;
import com.prirora.v.ShareBuilder;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.app.security.Aes;
import com.prirora.v.service.AppInit;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class AppUtils {

	public static boolean isLogin() {
		return Global.getDefault().isLogin;
	}

	public static void setLogin(boolean login) {
		Global.getDefault().setLogin(login);
	}


	public static AppInit getAppInit() {
		return Global.getDefault().getInit();
	}

	public static void setAppInit(AppInit init) {
		Global.getDefault().setInit(init);
	}
	public static void setSession_id(String session_id){
		Global.getDefault().setSession_id(session_id);
	}
	public static String getSession_id(){
		return Global.getDefault().getSession_id();
	}
	public static void setPid(String session_id){
		Global.getDefault().setPid(session_id);
	}
	public static String getPid(){
		return Global.getDefault().getPid();
	}

	public static void setFlavorName(String flavorName){
		Global.getDefault().setFlavorName(flavorName);
	}
	public static String getFlavorName(){
		return Global.getDefault().getFlavorName();
	}
	public static void setAppName(String appname){
		Global.getDefault().setAppName(appname);
	}
	public static String getAppName(){
		return Global.getDefault().getAppName();
	}

	public static void setVersionName(String versionname){
		Global.getDefault().setVersionName(versionname);
	}
	public static String getVersionName(){
		return Global.getDefault().getVersionName();
	}



	public static String getUserId() {
		return Global.getDefault().userId;
	}

	public static void setUserId(String userId) {
		Global.getDefault().setUserId(userId);
	}
	public static void setDanmuUserId(String userId) {
		Global.getDefault().setDanmuUserId(userId);
	}
	public static String getDanmuUserId() {
		return Global.getDefault().getDanmuUserId();
	}
	public static String getToken() {
		return Global.getDefault().token;
	}

	public static void setToken(String token) {
		Global.getDefault().setToken(token);
	}

	public static  void  setLiveSwitch(String live){
		Global.getDefault().setLiveSwitch(live);
	}
	public static  String  getLiveSwitch(){
		return Global.getDefault().getLiveSwitch();
	}

	public static void setServerTime(String serverTime) {
		Global.getDefault().setServerTime(serverTime);
	}

	public static void setCurrentTime(String currentTime){
		Global.getDefault().setCurrTime(currentTime);
	}

	public static void setShareBuilder(ShareBuilder builder){
		Global.getDefault().setBuilder(builder);
	}

	public static ShareBuilder getShareBuilder(){
		return Global.getDefault().getBuilder();
	}

	/**
	 * Estimates the current server clock from the offset between the stored server time and the
	 * client time recorded with it, so no new request is needed.
	 */
	public static Long getServerTime() {
		String serverTime = Global.getDefault().serverTime ;
		String currenTime = Global.getDefault().currTime;
		// If either stored time is null or empty, 0 is returned. Non-numeric text would make
		// Long.parseLong below throw NumberFormatException.
		if(TextUtils.isEmpty(serverTime) || TextUtils.isEmpty(currenTime)){
			return 0l;
		}
		// For example, with serverTime "5000", currTime "1000" and a clock now reading 3000, the
		// result is 3000 - 1000 + 5000 = 7000.
		Long  time = System.currentTimeMillis() - Long.parseLong(currenTime) + Long.parseLong(serverTime);
		return time;
	}

	//登录服务
	public static void startLoginActivity(Context context) {
		// The context is cast to AppCompatActivity, so any other context throws
		// ClassCastException. The result comes back to that activity's onActivityResult with
		// request code 1.
		Intent intent = new Intent(context, LoginActivity.class);
		((AppCompatActivity)context).startActivityForResult(intent , 1);
	}

	//android
	public static String getPlatformName() {
		return "android";
	}

	//判断系统版本是否是6.0以上
	public static boolean isHigherM() {
		return Build.VERSION.SDK_INT >= 23;
	}
	//判断系统版本是否是5.0以上
	public static boolean isHigherL() {
		return Build.VERSION.SDK_INT >= 21;
	}


	public static String generateAuth(long mill) {
		String content = Aes.encodeToken(getPlatformName(), mill);
		return content;
	}

	/**
	 * A new HashMap is returned on each call, so callers such as TagActionCreator can add their
	 * own keys without affecting other requests.
	 */
	public static Map<String, String> getPublicParam() {
		Map<String, String> map = new HashMap<>();
		map.put("platform", getPlatformName());
		map.put("user_id", getUserId());
		map.put("token", getToken());
		map.put("device_id", AndroidUtils.getDeviceId());
		map.put("uuid", getPid());
		map.put("version", getVersionName());
		// getServerTime returns 0 when no server time is stored, and that 0 is what gets encoded
		// into the auth value.
		String value = generateAuth(getServerTime());
		map.put("auth", value);
		return map;
	}

	public static Map<String,String> getLogPublicParam(String netWork){
		Map<String, String> map = new HashMap<>();
		map.put("device_id", AndroidUtils.getDeviceId());
		map.put("uuid", getPid());
		map.put("session_id", getSession_id());
		// Unlike getPublicParam, user_id here is read from GlobalConfig rather than from Global.
		map.put("user_id", GlobalConfig.getInstance().userId);
		map.put("app_name", "meimiao");
		map.put("network" , netWork);
		return map;
	}

	/**
	 * Values below 10000 are truncated to an int. Up to 100000000 they are divided by 10000 and
	 * get the 万 suffix, and above that they are divided by 100000000 and get 亿, rounded half-up to
	 * one decimal. For example, 12345 gives "1.2万" and 20000 gives "2.0万". Only NaN fails all
	 * three comparisons and reaches "0".
	 */
	public static String getPraiseNumber(double praiseNumber){
		String adm;
		if (praiseNumber < 10000){
			adm = (int)(praiseNumber)+"";
		}else if (praiseNumber >= 10000 && praiseNumber < 100000000) {
			BigDecimal bigDecimal1 = new BigDecimal(Double.toString(praiseNumber));
			BigDecimal bigDecimal2 = new BigDecimal(Double.toString(10000));
			adm = bigDecimal1.divide(bigDecimal2,1, BigDecimal.ROUND_HALF_UP).doubleValue()+"万";
		} else if (praiseNumber >= 100000000){
			BigDecimal bigDecimal1 = new BigDecimal(Double.toString(praiseNumber));
			BigDecimal bigDecimal2 = new BigDecimal(Double.toString(100000000));
			adm = bigDecimal1.divide(bigDecimal2,1, BigDecimal.ROUND_HALF_UP).doubleValue()+"亿";
		}else{
			adm = "0";
		}
		return adm;
	}

	public static Uri getAvatarUrl(String avatar){
		Uri imageUrl = null;
		if (avatar != null) {
			if (avatar.contains("http:") || avatar.contains("https:")) {
				imageUrl = Uri.parse(avatar);
			} else {
				imageUrl = Uri.parse("http:" + avatar);
			}
		}
		return imageUrl;
	}

	/**
	 * 判断横竖屏
	 * @param context
	 * @return true横屏 false竖屏
	 */
	public static boolean isScreenChange(Context context) {
		Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		// Any orientation other than landscape, including undefined, yields false.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}
	/**
	 * 获取手机型号
	 */
	public static String getMobileModel(){
		return android.os.Build.MODEL ;
	}
}
