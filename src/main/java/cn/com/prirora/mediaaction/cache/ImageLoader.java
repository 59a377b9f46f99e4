/*
 * Loads remote images into ImageViews through one shared ImageLoader backed by a MemoryLruCache.
 * get() creates that instance on first use via ImageBuilder, which sizes the cache from the
 * device's memory. LoderBitmap serves a cached bitmap at once. On a miss it starts a LoaderTask,
 * which downloads the image and stores it under the same url key.
 */
package cn.com.prirora.mediaaction.cache;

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
     * Set lazily by get() and then reused. Once it exists, the Context passed to later calls is
     * ignored.
     */
    private static ImageLoader mImageLoder;


    ImageLoader(MemoryLruCache memoryCache) {
        this.memoryLruCache = memoryCache;
    }

    public static ImageLoader get(Context context) {
        if (mImageLoder == null) {
            mImageLoder = new ImageBuilder(context).create();
        }
        return mImageLoder;
    }

    public void LoderBitmap(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            NullPointerException nullPointerException =
                    new NullPointerException("Imageurl must not be null");
            Logger.e(nullPointerException, "Imageurl must not be null");
            return;
        }
        // The rewritten url is also the cache key, and LoaderTask stores under that same string,
        // so lookups and stores agree.
        if (url.contains("https") && Host.BUILD_TYPE < 2) {
            url = url.replace("https", "http");
        }
        if (memoryLruCache.contains(url)
                && memoryLruCache.get(url) != null) {
            if (view != null) {
                view.setImageBitmap(memoryLruCache.get(url));
            }
        } else {
            new LoaderTask(view, memoryLruCache).execute(url);
        }

    }

    private static class ImageBuilder {

        private ActivityManager manager;
        private MemoryLruCache memoryLruCache;
        private int totalSize;

        public ImageBuilder(Context context) {
            manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            // Either way the cache never exceeds 4 MiB. A memory class of 2 would shrink it to
            // 2,097,152 bytes.
            if (isLowRamDevice()) {
                // The memory class is in megabytes. For example, 16 becomes 16,777,216, while the
                // fixed size is 4,194,304. The smaller of the two goes to MemoryLruCache.
                totalSize = Math.min(manager.getMemoryClass() * 1024 * 1024, 4 * 1024 * 1024);
            } else {
                totalSize = 4 * 1024 * 1024;
            }
        }


        ImageLoader create() {
            memoryLruCache = new MemoryLruCache(totalSize);
            return new ImageLoader(memoryLruCache);
        }



        @TargetApi(Build.VERSION_CODES.KITKAT)
        private boolean isLowRamDevice() {
            // ActivityManager.isLowRamDevice is used only above API 19. At API 19 and below the
            // result is true only before API 11, so devices on API 11 to 19 count as not low-RAM.
            return Build.VERSION.SDK_INT > 19 ? manager.isLowRamDevice() : Build.VERSION.SDK_INT < 11;
        }
    }

}
