package com.prirora.v.cache;

/**
 * Bitmaps by URL, least recently used dropped first: the player's memory cache, under the name that
 * the app's image loader imports.
 */
public class MemoryLruCache extends cn.com.prirora.mediaaction.cache.MemoryLruCache {

    public MemoryLruCache(int maxBytes) {
        super(maxBytes);
    }
}
