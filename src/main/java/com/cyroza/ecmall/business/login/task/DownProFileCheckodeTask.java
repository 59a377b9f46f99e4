/*
 * Downloads an image from the address given at construction: getServerUrl returns it unchanged,
 * and parser decodes the raw bytes into a Bitmap.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyroza.ecmall.core.task.BaseTask;

/**
 * Fetches the captcha picture (a GET of photoUrl, in the same session).
 */
public class DownProFileCheckodeTask extends BaseTask<Bitmap> {

    private final String photoUrl;

    public DownProFileCheckodeTask(Context context, boolean showProgress, String photoUrl) {
        super(context, showProgress);
        this.photoUrl = photoUrl;
    }

    @Override
    public String getServerUrl() {
        return photoUrl;
    }

    @Override
    public Bitmap parser(byte[] response) {
        // decodeByteArray returns null for bytes that are not an image.
        return BitmapFactory.decodeByteArray(response, 0, response.length);
    }
}
