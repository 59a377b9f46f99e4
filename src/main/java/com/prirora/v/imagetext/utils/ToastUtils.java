/*
 * Shows short toasts through a small builder that holds the application context.
 */
package com.prirora.v.imagetext.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts: ToastUtils.with(context).show(text).
 */
public class ToastUtils {
    private final Context context;

    private ToastUtils(Context context) {
        // Keeps the application context, so a toast never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static ToastUtils with(Context context) {
        return new ToastUtils(context);
    }

    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
