/*
 * Builds and shows a titled two-button alert; either listener may be null, and that button then
 * only dismisses the dialog.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no question of the sign-in screens.
 */
public class DialogUtil {

    public static AlertDialog showDialog(Context context, String title, String message, String noText,
            DialogInterface.OnClickListener noListener, String yesText, DialogInterface.OnClickListener yesListener) {
        // Returns the dialog already showing, so callers can keep it and dismiss it later.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(noText, noListener).setPositiveButton(yesText, yesListener).show();
    }
}
