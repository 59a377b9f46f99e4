/*
 * Builds and shows a two-button alert with a message, and adds a title only when one is given.
 */
package com.cyroza.ecmall.core.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class CustomDialogUtil {

    public static AlertDialog showInfoDialog(Activity activity, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        // Skipping setTitle for null or empty text leaves the dialog with no title area instead of
        // an empty one.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }
}
