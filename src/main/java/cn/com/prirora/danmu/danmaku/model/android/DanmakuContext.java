package cn.com.prirora.danmu.danmaku.model.android;

import java.util.Map;

/**
 * The settings of a danmaku layer. Each setter returns this context, so they chain.
 */
public class DanmakuContext {

    /** Text with a shadow whose radius is the first style value. */
    public static final int STYLE_SHADOW = 0;
    /** Text with an outline whose width is the first style value. */
    public static final int STYLE_STROKE = 1;

    public DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public int danmakuStyle = STYLE_SHADOW;
    public float[] danmakuStyleValues = {3.0f};
    public boolean duplicateMergingEnabled;
    /** Multiplies each comment's duration: above 1 is slower. */
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    /** Most lines per danmaku type; null or a missing type means as many as fit the view. */
    public Map<Integer, Integer> maximumLines;
    public boolean r2lDanmakuVisibility = true;
    /** Most comments on screen at once; 0 or less means no limit. */
    public int maximumVisibleSizeInScreen;
    /** Per danmaku type, whether a comment may not catch up with the one ahead on its line. */
    public Map<Integer, Boolean> overlappingPrevented;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        maximumLines = maxLines;
        return this;
    }

    public DanmakuContext setR2LDanmakuVisibility(boolean visible) {
        r2lDanmakuVisibility = visible;
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        maximumVisibleSizeInScreen = maxSize;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventPairs) {
        overlappingPrevented = preventPairs;
        return this;
    }
}
