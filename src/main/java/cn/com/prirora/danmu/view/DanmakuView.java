/*
 * Hosts a DrawHandler on the main looper and forwards each IDanmakuView call to it, so ticks,
 * layout and drawing all run on the main thread. Android's callbacks feed the handler: attaching
 * to a window restarts the tick chain that stops on detach, and onDraw has the handler paint the
 * current frame.
 */
package cn.com.prirora.danmu.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.com.prirora.danmu.controller.DrawHandler;
import cn.com.prirora.danmu.controller.IDanmakuView;
import cn.com.prirora.danmu.danmaku.model.BaseDanmaku;
import cn.com.prirora.danmu.danmaku.model.android.DanmakuContext;
import cn.com.prirora.danmu.danmaku.parser.BaseDanmakuParser;

/**
 * The danmaku layer as a plain View, drawn on the main thread by its DrawHandler.
 */
public class DanmakuView extends View implements IDanmakuView {

    private final DrawHandler handler;

    public DanmakuView(Context context) {
        super(context);
        // The main looper, because handleMessage calls invalidate and onDraw runs on the UI
        // thread.
        handler = new DrawHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        handler.prepare(parser, context);
    }

    @Override
    public void start() {
        handler.start();
    }

    @Override
    public void pause() {
        handler.pause();
    }

    @Override
    public void resume() {
        handler.resume();
    }

    /**
     * Hidden, the comments keep moving with the clock; showing again shows them where they are.
     */
    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the view attached and sized, so layout keeps its width and the tick
        // chain goes on.
        setVisibility(INVISIBLE);
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        handler.addDanmaku(danmaku);
    }

    @Override
    public void removeAllLiveDanmakus() {
        handler.removeAllLiveDanmakus();
        // Redraws at once, so the removed comments vanish even while paused, when no tick redraws.
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        return handler.getCurrentTime();
    }

    @Override
    public boolean isLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        handler.setCallback(callback);
    }

    @Override
    public void showFPS(boolean show) {
        handler.showFPS(show);
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        setDrawingCacheEnabled(enable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts ticking that stopped while the view was out of a window.
        handler.onViewAttached();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        handler.draw(canvas);
    }
}
