/*
 * Reads the shared login flag and opens the login screen.
 */
package com.prirora.v.imagetext.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.prirora.v.Global;

public class LoginUtils {
    //判断是否登录
    public static boolean checkLogin() {
        return Global.getDefault().isLogin;
    }

    //跳转到登录页面
    public static void login(Context context) {
        // The context must be an Activity, because of the cast below; request code 1 is the one
        // ProductInfoActivity.onActivityResult handles.
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(intent, 1);
    }


}
