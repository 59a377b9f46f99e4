package com.cyroza.ecmall.core.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils {

    /** A question with a button that only closes it and one that runs positiveListener. */
    public static AlertDialog showInfoDialog(Activity activity, String title, String message, String negativeText,
            String positiveText, DialogInterface.OnClickListener positiveListener) {
        return CustomDialogUtil.showInfoDialog(activity, title, message, positiveText, positiveListener, negativeText, null);
    }
}
