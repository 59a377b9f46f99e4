/*
 * Handles a lost or missing login session. modifyLoginState clears the user fields in GlobalConfig
 * when a login had been recorded and picks the matching message. toLogin posts the work to the
 * activity's UI thread, and toLoginer shows a confirm/cancel dialog. Confirm opens the login
 * screen for a result. Cancel optionally sends the user to another screen and logs out.
 */
package com.cyroza.ecmall.core.http;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.core.util.view.CustomDialogUtil;

public class HttpBuilder {
    public static GlobalConfig config;
    static {
        config = GlobalConfig.getInstance();
    }
    public static void modifyLoginState(final AbsSubActivity activity, final boolean isGoGome) {
        String message;
        // The static isLogin flag separates a timed-out session, whose userConfirm, userId and
        // flag are reset, from a user who never logged in.
        if (GlobalConfig.isLogin) { //曾经登陆过
            GlobalConfig.getInstance().userConfirm = "";
            GlobalConfig.getInstance().userId = "";
            GlobalConfig.isLogin = false;
            message = "对不起您的登录已超时，请重新登录。";
        } else {
            message = "对不起您尚未登录，请登录。";
        }
        toLogin(activity, message, isGoGome);
    }

    private static void toLogin(final AbsSubActivity activity, final String message,
            final boolean isGoGome) {
        // Skips work for a null or finishing activity. toLoginer repeats the check because the
        // posted Runnable may run after the activity starts finishing.
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                HttpBuilder.toLoginer(activity, message, isGoGome);
            }
        });
    }

    public static void toLoginer(final AbsSubActivity activity, String message,
            final boolean isGoGome) {
        if (activity == null || activity.isFinishing())
            return;
        DialogInterface.OnClickListener negativeBtnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel only navigates when isGoGome is set. Otherwise it just closes the dialog.
                if (isGoGome) {
                    Intent intent = new Intent();
                    if (activity instanceof AbsSubActivity) {
                        intent = JumpUtils.jumpIntent(activity, R.string.home_MyGomeActivity);
                        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                        activity.startActivity(intent);
                        activity.logout();
                    } else {
                        activity.setResult(2, intent);
                        activity.finish();
                    }
                }
            }
        };
        DialogInterface.OnClickListener positiveBtnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Request code 1 identifies the login result in the activity's onActivityResult.
                Intent intent = JumpUtils.jumpIntent(activity, R.string.home_LoginActivity);
                activity.startActivityForResult(intent, 1);
            }
        };
        CustomDialogUtil.showInfoDialog(activity, "", message, activity.getString(R.string.confirm), positiveBtnClick,
                activity.getString(R.string.cancel), negativeBtnClick);
    }
}
