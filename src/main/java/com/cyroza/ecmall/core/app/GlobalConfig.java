package com.cyroza.ecmall.core.app;

import java.util.HashMap;

/**
 * The signed-in user and the session cookies, shared by the e-mall code and the app.
 */
public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static boolean isLogin = false;
    public static boolean isThreadLogin = false;
    public static boolean isFirstShow = false;
    public static boolean isRefreshGuessyouLike = false;
    public static String uuid;
    public static String mobile = "";
    public static String isActivated;
    public static String virtualAccountStatus;

    public HashMap<String, String> cookieMap = new HashMap<String, String>();
    public String cookieInfo;
    public String userId = "";
    public String userConfirm = "";
    public String scn = "";
    public String big_atgMobile;
    public String loginToken = "";
    /** The account name of the last failed login, for which the captcha is shown at once. */
    public String errorName;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }
}
