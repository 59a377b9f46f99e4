package cn.com.prirora.danmu.controller;

import cn.com.prirora.danmu.danmaku.model.BaseDanmaku;
import cn.com.prirora.danmu.danmaku.model.android.DanmakuContext;
import cn.com.prirora.danmu.danmaku.parser.BaseDanmakuParser;

/**
 * A view that shows moving comments over the player.
 */
public interface IDanmakuView {

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    void start();

    void pause();

    void resume();

    void show();

    void hide();

    boolean isShown();

    /** Adds a comment; it shows once the layer's clock reaches its time. */
    void addDanmaku(BaseDanmaku danmaku);

    void removeAllLiveDanmakus();

    /** The layer's clock, in milliseconds. */
    long getCurrentTime();

    boolean isLandScape();

    void setCallback(DrawHandler.Callback callback);

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);
}
