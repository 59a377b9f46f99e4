package com.prirora.v.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by URL, least recently used dropped first, sized by their bytes.
 */
public class MemoryLruCache {
    private final LruCache<String, Bitmap> cache;

    public MemoryLruCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public boolean contains(String url) {
        return cache.get(url) != null;
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
