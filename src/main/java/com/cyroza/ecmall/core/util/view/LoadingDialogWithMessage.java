/*
 * Same factory as LoadingDialog.show, but it passes the message on, so the inherited setMessage
 * shows the line for non-empty text and hides it for null or empty text.
 */
package com.cyroza.ecmall.core.util.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The task loading dialog with a line of text under the icon.
 */
public class LoadingDialogWithMessage extends LoadingDialog {

    /**
     * Private, so instances come only from show.
     */
    private LoadingDialogWithMessage(Context context) {
        super(context);
    }

    public static LoadingDialog show(Context context, String message, boolean cancelable,
            DialogInterface.OnCancelListener listener) {
        LoadingDialogWithMessage dialog = new LoadingDialogWithMessage(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        return dialog;
    }
}
