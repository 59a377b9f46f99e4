package cn.com.prirora.danmu.danmaku.model.android;

import cn.com.prirora.danmu.danmaku.model.BaseDanmaku;
import cn.com.prirora.danmu.danmaku.model.Duration;

/**
 * Makes danmakus with the context's default duration; callers set text, time and style.
 */
public class DanmakuFactory {

    public static final long DEFAULT_DURATION = 4000;

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        BaseDanmaku danmaku = new BaseDanmaku(type);
        danmaku.setDuration(new Duration(DEFAULT_DURATION));
        return danmaku;
    }
}
