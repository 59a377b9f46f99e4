package cn.com.prirora.danmu.danmaku.model;

/**
 * The clock of the danmaku layer, in milliseconds since it was started. It moves only while the
 * layer runs, so a paused layer keeps its comments where they are.
 */
public class DanmakuTimer {

    public long currMillisecond;

    public long update(long curr) {
        currMillisecond = curr;
        return currMillisecond;
    }

    public long add(long delta) {
        return update(currMillisecond + delta);
    }
}
