/*
 * A GThemeLoadingDialog whose message line hides itself when the text is null or empty. The static
 * show builds the dialog with no message, sets whether it can be cancelled and its cancel
 * listener, and returns it without displaying it.
 */
package com.cyroza.ecmall.core.util.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cyroza.ecmall.theme.R;
import com.cyroza.ecmall.theme.dialog.GThemeLoadingDialog;

/**
 * The task loading dialog: the theme's spinning icon without text.
 */
public class LoadingDialog extends GThemeLoadingDialog {

    protected LoadingDialog(Context context) {
        super(context);
    }

    /** Shows the dialog; message is not shown by this icon-only variant. */
    public static LoadingDialog show(Context context, String message, boolean cancelable,
            DialogInterface.OnCancelListener listener) {
        LoadingDialog dialog = new LoadingDialog(context);
        // A null message hides the text view through the override below, which gives the icon-only
        // look; the message argument is not used.
        dialog.setMessage(null);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    @Override
    public void setMessage(CharSequence message) {
        android.widget.TextView text = (android.widget.TextView) findViewById(R.id.tv_comm_loading_msg);
        text.setText(message);
        // GONE rather than INVISIBLE, so the hidden line takes no space under the icon.
        text.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
