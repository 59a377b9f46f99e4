package cn.com.prirora.danmu.danmaku.model.android;

import cn.com.prirora.danmu.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The comments of a layer in the order they were added. Safe to use from several threads.
 */
public class Danmakus {

    private final List<BaseDanmaku> items;

    public Danmakus(int initialCapacity) {
        items = new ArrayList<BaseDanmaku>(initialCapacity);
    }

    public synchronized void add(BaseDanmaku danmaku) {
        items.add(danmaku);
    }

    public synchronized void addAll(Danmakus other) {
        items.addAll(other.snapshot());
    }

    public synchronized void remove(BaseDanmaku danmaku) {
        items.remove(danmaku);
    }

    /**
     * Removes the live comments.
     */
    public synchronized void removeLive() {
        for (Iterator<BaseDanmaku> it = items.iterator(); it.hasNext(); ) {
            if (it.next().isLive) {
                it.remove();
            }
        }
    }

    public synchronized List<BaseDanmaku> snapshot() {
        return new ArrayList<BaseDanmaku>(items);
    }
}
