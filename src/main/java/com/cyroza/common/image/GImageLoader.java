package com.cyroza.common.image;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Memory care for the app's image pipeline (Fresco): its memory caches are dropped when a screen
 * stops or the system runs low.
 */
public class GImageLoader {

    public static void stopClearMemoryCache(Context context) {
        trimMemory();
    }

    public static void trimMemory() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
