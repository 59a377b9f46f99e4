/*
 * with wraps a Context in a new instance, and loadImage asks Glide for the URL as a Bitmap. The
 * outcome goes to the listener through onBitmapLoadSuccess or onBitmapLoadFailurel. The listener
 * must be non-null, because both callbacks call it without a check.
 */
package com.cyroza.ecmall.frame.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads a picture by URL into a Bitmap, through Glide.
 */
public class ImageUtils {

    public interface OnBitmapLoadListener {
        void onBitmapLoadSuccess(Bitmap bitmap);

        void onBitmapLoadFailurel(Throwable throwable);
    }

    private final Context context;

    private ImageUtils(Context context) {
        this.context = context;
    }

    public static ImageUtils with(Context context) {
        return new ImageUtils(context);
    }

    public void loadImage(final String url, final OnBitmapLoadListener listener) {
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onBitmapLoadSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Glide's error drawable is dropped. Because this callback gives no cause, the
                // failure carries an Exception naming the URL instead.
                listener.onBitmapLoadFailurel(new Exception("image not loaded: " + url));
            }
        });
    }
}
