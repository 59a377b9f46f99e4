/*
 * Helpers for in-app web pages: one writes login, device-fingerprint and platform cookies for a
 * fixed domain into the WebView cookie store, and two classify a url by its host suffix to pick or
 * recognise a site domain from AppConstants. All methods are static and keep no state.
 */
package com.prirora.v.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;

import java.net.URL;
import java.net.URLEncoder;

public class WebViewUtils {

    /**
     * webview設置cookie
     */
    public static void saveCookieLoginStates(String url, Context mContext) {
        String domain = ".m.shop.example";
        // Called before the fingerprint is read; its return value is not used.
        PreferenceUtils.getSharePreferfence(mContext);
        String deviceFingerprint = PreferenceUtils.getDeviceFingerprint();
        String userConfirm = "";
        String userId = "";
        String scn = "";

        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        // Login cookies need all three values; if the user is logged in but any is empty, every
        // existing cookie is removed first. When logged out all three stay empty, so the login
        // cookies are skipped.
        if (GlobalConfig.isLogin) {
            userConfirm = URLEncoder.encode(GlobalConfig.getInstance().userConfirm);
            userId = GlobalConfig.getInstance().userId;
            scn = URLEncoder.encode(GlobalConfig.getInstance().scn);

            if (TextUtils.isEmpty(userConfirm) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(scn)) {
                cookieManager.removeAllCookie();
            }
        }

        // 允许使用Cookie
        cookieManager.setAcceptCookie(true);

        // 传递登录信息
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userConfirm) && !TextUtils.isEmpty(scn)) {
            // Each cookie string has the form NAME=value;domain=...;path=/ and is set against the
            // given url.
            cookieManager.setCookie(url, String.format("DNY_USER_ID=%s", userId) + ";" + String.format("domain=%s", domain) + ";" + String.format("path=%s", "/"));
            cookieManager.setCookie(url, String.format("DYN_USER_CONFIRM=%s", userConfirm) + ";" + String.format("domain=%s", domain) + ";" + String.format("path=%s", "/"));
            cookieManager.setCookie(url, String.format("SCN=%s", scn) + ";" + String.format("domain=%s", domain) + ";" + String.format("path=%s", "/"));
        }

        // 传递deviceFingerprint信息到h5
        if (!TextUtils.isEmpty(deviceFingerprint))
            cookieManager.setCookie(url, String.format("GDF=%s", deviceFingerprint) + ";" + String.format("domain=%s", domain) + ";" + String.format("path=%s", "/"));

        // 移动端标识
        cookieManager.setCookie(url, String.format("from=%s", "app_android") + ";" + String.format("domain=%s", domain) + ";" + String.format("path=%s", "/"));

        // Flushes the cookies written above to storage so a WebView loading the url can read them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 获取域名
     */
    public static String getGomeUrl(String url) {
        String wapUrl = "";
        if (url == null || url.contains("javascript"))
            return wapUrl;

        wapUrl = AppConstants.GOME_WAP_DOMAIN;
        try {
            URL targetUrl = new URL(url);
            if (targetUrl.getHost().endsWith(".com.cn")) {
                wapUrl = AppConstants.GOME_WAP_DOMAIN;
            } else if (targetUrl.getHost().endsWith(".com")) {
                wapUrl = AppConstants.WAP_DOMAIN;
            }
        } catch (Exception ex) {
        }
        return wapUrl;
    }

    /**
     * 是否是站内域名
     */
    public static boolean isGomeUrl(String url) {
        if (url == null || url.contains("javascript"))
            return false;

        try {
            URL targetUrl = new URL(url);
            String host = "." + targetUrl.getHost();
            // Any .com or .com.cn host matches before the domain constants are checked; a
            // malformed url throws inside the try and falls through to false.
            if (targetUrl.getHost().endsWith(".com.cn") || targetUrl.getHost().endsWith(".com") || host.endsWith(AppConstants.GOME_WAP_DOMAIN) || host.endsWith(AppConstants.WAP_DOMAIN)) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }
}
