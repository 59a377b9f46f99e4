/*
 * Keeps decoded bitmaps in memory by url and evicts by their total size in bytes through
 * android.util.LruCache.
 */
package cn.com.prirora.mediaaction.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by url, up to maxBytes in all; the least recently used go first.
 */
public class MemoryLruCache {
    private final LruCache<String, Bitmap> mCache;

    public MemoryLruCache(int maxBytes) {
        mCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are sized in bytes, so maxBytes is a byte budget; a 100x100 ARGB_8888
                // bitmap counts 40 000.
                return value.getByteCount();
            }
        };
    }

    public boolean contains(String url) {
        // This is a real lookup, so it also marks the entry as most recently used.
        return mCache.get(url) != null;
    }

    public Bitmap get(String url) {
        return mCache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mCache.put(url, bitmap);
        }
    }
}
