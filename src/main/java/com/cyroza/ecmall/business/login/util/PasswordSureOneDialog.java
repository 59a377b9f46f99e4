package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecmall.login.R;

/**
 * Tells that a store card's password was reset: the message, the card and the phone, and one
 * button that runs okListener.
 */
public class PasswordSureOneDialog {

    public Dialog showCallPhoneDialog(Activity activity, String message, String cardNumber, String phone, View.OnClickListener okListener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.password_sure_one_dialog);
        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
        ((TextView) dialog.findViewById(R.id.tv_dialog_card)).setText(cardNumber);
        ((TextView) dialog.findViewById(R.id.tv_dialog_phone)).setText(phone);
        dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(okListener);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
