/*
 * Shows short Android toasts, either where the system puts them or centred on the screen. Each
 * method builds its toast and shows it at once, and the string overloads skip empty text instead
 * of showing a blank toast.
 */
package com.cyroza.ecmall.core.util.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showMiddleToast(Context context, String msg) {
        showMiddleToast(context, null, msg);
    }

    /** A toast in the middle of the screen; a title, when given, stands on the line above. */
    public static void showMiddleToast(Context context, String title, String msg) {
        // With title "Done" and msg "Saved" the text is "Done\nSaved"; an empty title leaves just
        // msg, and if both are empty nothing is shown.
        String text = TextUtils.isEmpty(title) ? msg : title + "\n" + msg;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
