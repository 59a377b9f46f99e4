/*
 * Loads images into ImageViews through one in-memory LRU cache. get builds a single ImageLoader
 * whose cache size the nested builder picks from the device's memory profile. LoderBitmap serves a
 * cached bitmap directly and otherwise starts a LoaderTask, which downloads the image, caches it
 * under the same URL key and saves it to storage.
 */
package com.prirora.v.cache;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.network.net.Host;

public class ImageLoader {
    private MemoryLruCache memoryLruCache;
    /**
     * Created on the first call to get and reused for every later call, whatever Context is passed
     * then.
     */
    private static ImageLoader mImageLoder;

    ImageLoader(MemoryLruCache memoryCache) {
        memoryLruCache = memoryCache;
    }

    public static ImageLoader get(Context context) {
        if (mImageLoder == null) {
            mImageLoder = new ImageBuilder(context).create();
        }
        return mImageLoder;
    }

    public void LoderBitmap(String url, ImageView img) {
        if (TextUtils.isEmpty(url)) {
            Logger.e(new NullPointerException("Imageurl must not be null"), "Imageurl must not be null");
        } else {
            if (url.contains("https")) {
                if (Host.BUILD_TYPE < 2) {
                    url = url.replace("https", "http");
                }
            }
            if (memoryLruCache.contains(url)) {
                if (memoryLruCache.get(url) != null) {
                    // A null ImageView still returns here on a hit; on a miss the task still
                    // downloads and caches the image.
                    if (img != null) {
                        img.setImageBitmap(memoryLruCache.get(url));
                    }
                    return;
                }
            }
            new LoaderTask(img, memoryLruCache).execute(url);
        }
    }


    private static class ImageBuilder {

        private MemoryLruCache memoryLruCache;
        private int totalSize;
        private ActivityManager manager;

        public ImageBuilder(Context context) {
            manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Low-RAM devices get their memory class in bytes, never more than 4 MB. Other
            // devices get a fixed 4,194,304 bytes (4 MB).
            if (isLowRamDevice()) {
                totalSize = Math.min(manager.getMemoryClass() * 1024 * 1024, 1024 * 1024 * 4);
            } else {
                totalSize = 1024 * 1024 * 4;
            }
        }

        ImageLoader create() {
            memoryLruCache = new MemoryLruCache(totalSize);
            return new ImageLoader(memoryLruCache);
        }

        @TargetApi(19)
        private boolean isLowRamDevice() {
            // isLowRamDevice is asked only above API 19; at or below it, only versions before API
            // 11 count as low-RAM, so API 11 to 19 always get the 4 MB size.
            if (Build.VERSION.SDK_INT > 19) {
                return manager.isLowRamDevice();
            } else {
                return (Build.VERSION.SDK_INT < 11);
            }
        }
    }
}
