package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.core.app.AppConstants;

/**
 * Opens the sign-in agreements in the browser.
 */
public class LoginJumpUtils {

    /** The member agreement. */
    public static void startProtocolAct(Activity activity) {
        open(activity, AppConstants.URL_MEMBER_AGREEMENT);
    }

    /** One agreement of the list the server gave. */
    public static void startProtocolAct(Activity activity, MyGomeQuickAccountBean agreement) {
        open(activity, agreement.url);
    }

    private static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
