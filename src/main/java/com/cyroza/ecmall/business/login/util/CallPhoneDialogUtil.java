/*
 * Shows an alert whose message is the number itself. One button dismisses it; the call button
 * hands the number to DeviceUtil.callPhone, which opens the dialer with the number filled in
 * rather than placing the call.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyroza.ecmall.core.util.device.DeviceUtil;
import com.cyroza.ecmall.login.R;

/**
 * Offers to call a hotline number.
 */
public class CallPhoneDialogUtil {

    public AlertDialog showCallPhoneDialog(final Activity activity, final String phone) {
        return new AlertDialog.Builder(activity).setMessage(phone)
                .setNegativeButton(R.string.login_no, null)
                .setPositiveButton(R.string.login_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only for the call button; the other button has a null listener and
                        // only closes the dialog.
                        DeviceUtil.callPhone(activity, phone);
                    }
                }).show();
    }
}
