package cn.com.prirora.danmu.danmaku.model;

/**
 * How long a danmaku stays on screen, in milliseconds.
 */
public class Duration {

    public final long value;

    public Duration(long value) {
        this.value = value;
    }
}
