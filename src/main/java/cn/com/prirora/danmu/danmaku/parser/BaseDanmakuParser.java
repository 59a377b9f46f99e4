package cn.com.prirora.danmu.danmaku.parser;

import cn.com.prirora.danmu.danmaku.model.android.Danmakus;

/**
 * Gives the comments a layer starts with; the layer asks once, when it is prepared.
 */
public abstract class BaseDanmakuParser {

    private Danmakus danmakus;

    protected abstract Danmakus parse();

    public Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
