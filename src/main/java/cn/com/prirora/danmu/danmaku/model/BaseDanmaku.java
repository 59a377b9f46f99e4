package cn.com.prirora.danmu.danmaku.model;

/**
 * One comment of the danmaku layer: what it shows, from which time of the layer's clock and for how
 * long. The engine fills the layout fields (line, x, y, paintWidth) as the clock runs.
 */
public class BaseDanmaku {

    /**
     * Scrolls from the right edge to the left one.
     */
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public CharSequence text;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public int underlineColor;
    public int padding;
    public byte priority;
    public boolean isLive;

    /** Line of the layer it runs on, -1 until it is placed. */
    public int line = -1;
    /** Left and top of its box in the view, in pixels. */
    public float x;
    public float y;
    /** Width of its box, text and padding. */
    public float paintWidth;

    private long time;
    private Duration duration;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public Duration getDuration() {
        return duration;
    }
}
