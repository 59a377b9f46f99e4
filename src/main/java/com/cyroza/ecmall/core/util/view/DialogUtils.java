package com.cyroza.ecmall.core.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils {

    /** A question with a button that only closes it and one that runs positiveListener. */
    public static AlertDialog showInfoDialog(Activity activity, String title, String message, String negativeText,
            String positiveText, DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(positiveText, positiveListener).show();
    }
}
