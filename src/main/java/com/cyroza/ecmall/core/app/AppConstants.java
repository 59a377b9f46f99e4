package com.cyroza.ecmall.core.app;

/**
 * Server addresses and switches of the e-mall code. The hosts are *.example names that the
 * settings (a hosts file given to the JVM) point at the stand-ins of stubs/.
 */
public class AppConstants {

    /**
     * The e-mall mobile API: sign-in, profile, captcha, agreements, mobile verification. Every call
     * is a POST of a JSON object (the captcha picture a GET), with the headers gparams, User-Agent
     * and Cookie; the session is the cookies DYN_USER_ID, DYN_USER_CONFIRM and SCN that a sign-in
     * sets. Answers are JSON with isSuccess "Y"/"N" and failReason, isExpired "Y" for a session that
     * is gone, and per call:
     * memberLogin {loginName, password, captcha, autoLoginMode} -> isNeedCaptcha "Y" when the next
     * try must carry the captcha, isActivated "Y"/"N", and the session cookies on success;
     * autoLogin {} -> isSuccess for the cookies' user; userProfile {} -> userId, nickName, mobile,
     * isActivated, virtualAccountStatus; captcha {} -> photoUrl (a picture, fetched with GET);
     * agreement {type} -> contentList [{title, url}]; memberPasswordReset {cardNumber, mobile};
     * sendMobileCode {mobile, type}; checkMobileCode {mobile, type, code (6 characters)}.
     */
    public static final String URL_MOBILE = "https://mobile.shop.example";
    public static final String URL_MEMBER_LOGIN = URL_MOBILE + "/mobile/login/memberLogin.jsp";
    public static final String URL_AUTO_LOGIN = URL_MOBILE + "/mobile/login/autoLogin.jsp";
    public static final String URL_PROFILE = URL_MOBILE + "/mobile/profile/userProfile.jsp";
    public static final String URL_CAPTCHA = URL_MOBILE + "/mobile/login/captcha.jsp";
    public static final String URL_ACCOUNT_AGREEMENT = URL_MOBILE + "/mobile/login/agreement.jsp";
    public static final String URL_MEMBER_PASSWORD_RESET = URL_MOBILE + "/mobile/login/memberPasswordReset.jsp";
    public static final String URL_SEND_MOBILE_CODE = URL_MOBILE + "/mobile/account/sendMobileCode.jsp";
    public static final String URL_CHECK_MOBILE_CODE = URL_MOBILE + "/mobile/account/checkMobileCode.jsp";
    public static final String URL_MEMBER_AGREEMENT = URL_MOBILE + "/mobile/agreement/member.html";

    /** Push HTTP API and push TCP host (prefixed "meimiao-" in the official environment). */
    public static final String URL_PUSH = "http://push.shop.example";
    public static final String URL_PUSH_SERVER = "push.shop.example";
    private static final boolean IS_OFFICAL_ENV = true;

    /** Cookie domains of the shop's web pages. */
    public static final String GOME_WAP_DOMAIN = ".m.shop.example";
    public static final String WAP_DOMAIN = ".wap.shop.example";

    /** Scheme of another app that opened a page from the browser; empty when none. */
    public static String OTHER_APP_SCHEME = "";

    /** Whether one of the app's screens is in the foreground. */
    public static boolean IS_APP_ACTIVE = false;

    /** When true the login captcha shows only once the server asks for one. */
    public static boolean isAlwaysCaptcha = true;

    public static boolean getIsOfficalEnv() {
        return IS_OFFICAL_ENV;
    }
}
