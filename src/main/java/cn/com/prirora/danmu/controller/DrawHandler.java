/*
 * Runs a danmaku layer from a Handler: each TICK message moves the DanmakuTimer on by the measured
 * uptime since the last tick, lays the comments out against that clock, reports the time,
 * invalidates the view and queues the next tick while the view is in a window. The view's own draw
 * pass then calls draw, which paints only the comments that layout gave a line. start, pause,
 * resume and onViewAttached share the started and paused flags and keep at most one TICK queued.
 * The comment list can be added to from other threads, so each pass works on a snapshot of it.
 */
package cn.com.prirora.danmu.controller;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;

import cn.com.prirora.danmu.danmaku.model.BaseDanmaku;
import cn.com.prirora.danmu.danmaku.model.DanmakuTimer;
import cn.com.prirora.danmu.danmaku.model.android.DanmakuContext;
import cn.com.prirora.danmu.danmaku.model.android.Danmakus;
import cn.com.prirora.danmu.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine of a danmaku view. On every frame while it runs it moves the layer's clock on, places
 * the comments whose time has come on a free line, moves them from the right edge to the left one
 * over their duration, drops those whose time is over, and has the view redrawn.
 */
public class DrawHandler extends Handler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }

    /**
     * handleMessage acts on this message code and ignores any other.
     */
    private static final int TICK = 1;
    /**
     * Only the delay between frames: the clock moves by measured time, so a late tick does not
     * slow the comments down.
     */
    private static final long FRAME_MILLIS = 16;

    private final View view;
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Danmakus danmakus = new Danmakus(16);
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Replaced by prepare only when that is given a non-null context.
     */
    private DanmakuContext context = DanmakuContext.create();
    private BaseDanmakuParser parser;
    private Callback callback;
    private boolean started;
    private boolean paused;
    /**
     * Uptime of the previous tick, reset whenever ticking restarts so time spent paused or
     * detached is not added to the clock.
     */
    private long lastTick;
    /**
     * frames counts draws since fpsSince; fps is recomputed from them at most once a second.
     */
    private boolean showFps;
    private int frames;
    private long fpsSince;
    private float fps;

    public DrawHandler(Looper looper, View view) {
        super(looper);
        this.view = view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Takes the settings and the parser's comments, then reports prepared on this handler's thread.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        if (context != null) {
            this.context = context;
        }
        // Adding only for a parser not seen before means preparing twice with the same parser does
        // not list its comments twice.
        if (parser != null && parser != this.parser && parser.getDanmakus() != null) {
            danmakus.addAll(parser.getDanmakus());
        }
        this.parser = parser;
        // Posted rather than called, so prepared runs on this handler's thread after prepare has
        // returned, even when prepare is called on that thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    /**
     * Starts the clock at 0 the first time; later calls only run it again if it was paused.
     */
    public void start() {
        // Later calls keep the clock where it is.
        if (!started) {
            started = true;
            timer.update(0);
        }
        resume();
    }

    public void pause() {
        paused = true;
        // Drops the queued tick; resume resets lastTick, so the clock does not jump by the paused
        // span.
        removeMessages(TICK);
    }

    public void resume() {
        paused = false;
        onViewAttached();
    }

    /**
     * Frames stop while the view is out of a window and go on when it is back, the clock with them.
     */
    public void onViewAttached() {
        // The hasMessages check stops a second chain of ticks from starting when resume and attach
        // both arrive.
        if (started && !paused && !hasMessages(TICK)) {
            // The first tick then adds about 0 ms instead of the time since the last one.
            lastTick = SystemClock.uptimeMillis();
            sendEmptyMessage(TICK);
        }
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
    }

    public void removeAllLiveDanmakus() {
        danmakus.removeLive();
    }

    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    @Override
    public void handleMessage(Message msg) {
        // A tick already taken off the queue before pause ran ends here without moving the clock.
        if (msg.what != TICK || !started || paused) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Example: ticks at uptime 1000 and 1017 add 17 ms.
        timer.add(now - lastTick);
        lastTick = now;
        layout();
        if (callback != null) {
            callback.updateTimer(timer);
        }
        view.invalidate();
        // The chain ends while the view is detached; onViewAttached restarts it.
        if (view.isAttachedToWindow()) {
            sendEmptyMessageDelayed(TICK, FRAME_MILLIS);
        }
    }

    private long durationOf(BaseDanmaku danmaku) {
        // Example: a 4000 ms duration with a factor of 1.5 gives 6000 ms on screen.
        return (long) (danmaku.getDuration().value * context.scrollSpeedFactor);
    }

    private void layout() {
        long now = timer.currMillisecond;
        int width = view.getWidth();
        List<BaseDanmaku> placed = new ArrayList<BaseDanmaku>();
        List<BaseDanmaku> waiting = new ArrayList<BaseDanmaku>();
        boolean removed = false;
        // Comments whose time has not yet come are left in the list for a later frame.
        for (BaseDanmaku danmaku : danmakus.snapshot()) {
            // Example: time 2000 and duration 4000 mean removal on the first frame at or after
            // 6000.
            if (now >= danmaku.getTime() + durationOf(danmaku)) {
                danmakus.remove(danmaku);
                removed = true;
            } else if (now >= danmaku.getTime()) {
                (danmaku.line < 0 ? waiting : placed).add(danmaku);
                move(danmaku, now, width);
            }
        }
        // New comments are placed after every on-screen one has been collected, and each one
        // placed joins placed, so later ones in this frame check against it too.
        for (BaseDanmaku danmaku : waiting) {
            if (place(danmaku, placed, width)) {
                move(danmaku, now, width);
                placed.add(danmaku);
            } else {
                // A comment with no free line is removed for good, not tried again next frame.
                danmakus.remove(danmaku);
            }
        }
        // Fires only on a frame that removed an expired comment and left none placed, so it marks
        // the moment the screen empties rather than every empty frame.
        if (removed && placed.isEmpty() && callback != null) {
            callback.drawingFinished();
        }
    }

    private void move(BaseDanmaku danmaku, long now, int width) {
        // Example: width 1000, paintWidth 200, duration 4000: x is 1000 at the start, 1000 - 2000
        // * 1200 / 4000 = 400 after 2000 ms, and -200, fully off the left, at 4000.
        danmaku.x = width - (now - danmaku.getTime()) * (width + danmaku.paintWidth) / durationOf(danmaku);
    }

    /**
     * Gives a comment the first line where the last comment has fully come in and, when overlapping
     * is prevented for its type, where it will not catch that comment up. A comment that finds no
     * such line, or comes over the on-screen limit or, with merging on, repeats a shown text, is
     * dropped.
     */
    private boolean place(BaseDanmaku danmaku, List<BaseDanmaku> placed, int width) {
        // placed includes the comments placed earlier in this frame.
        if (context.maximumVisibleSizeInScreen > 0 && placed.size() >= context.maximumVisibleSizeInScreen) {
            return false;
        }
        if (context.duplicateMergingEnabled) {
            for (BaseDanmaku other : placed) {
                // String.valueOf makes a null text compare as the string "null".
                if (String.valueOf(other.text).equals(String.valueOf(danmaku.text))) {
                    return false;
                }
            }
        }
        paint.setTextSize(danmaku.textSize * context.scaleTextSize);
        danmaku.paintWidth = paint.measureText(String.valueOf(danmaku.text)) + 2 * danmaku.padding;
        float lineHeight = paint.descent() - paint.ascent() + 2 * danmaku.padding;
        // At least one line, even when the view's height is under one line.
        int lines = Math.max(1, (int) (view.getHeight() / lineHeight));
        Integer maxLines = context.maximumLines == null ? null : context.maximumLines.get(danmaku.type);
        // A per-type limit can only narrow the count; 0 or less is ignored.
        if (maxLines != null && maxLines > 0) {
            lines = Math.min(lines, maxLines);
        }
        Boolean prevent = context.overlappingPrevented == null ? null
                : context.overlappingPrevented.get(danmaku.type);
        // Pixels per millisecond, the same rate move uses.
        float speed = (width + danmaku.paintWidth) / durationOf(danmaku);
        for (int line = 0; line < lines; line++) {
            boolean free = true;
            for (BaseDanmaku other : placed) {
                if (other.line != line) {
                    continue;
                }
                float tail = other.x + other.paintWidth;
                float otherSpeed = (width + other.paintWidth) / durationOf(other);
                // The first test keeps the line busy while the other comment's right end is still
                // past the right edge; the second compares when the new comment reaches the left
                // edge with when the other one's tail does. Example: width 1000, other paintWidth
                // 200 at x 700 gives tail 900 and speed 0.3, so 3000 ms; a new one 600 wide has
                // speed 0.4 and needs 2500 ms, sooner, so the line is not free.
                if (tail > width || (Boolean.TRUE.equals(prevent) && width / speed < tail / otherSpeed)) {
                    free = false;
                    break;
                }
            }
            if (free) {
                danmaku.line = line;
                // Lines stack down from the top of the view.
                danmaku.y = line * lineHeight;
                if (callback != null) {
                    callback.danmakuShown(danmaku);
                }
                return true;
            }
        }
        return false;
    }

    public void draw(Canvas canvas) {
        // When this is off, comments are still laid out and moved, only not painted.
        if (context.r2lDanmakuVisibility) {
            for (BaseDanmaku danmaku : danmakus.snapshot()) {
                if (danmaku.line >= 0) {
                    drawDanmaku(canvas, danmaku);
                }
            }
        }
        if (showFps) {
            long now = SystemClock.uptimeMillis();
            frames++;
            if (now - fpsSince >= 1000) {
                fps = frames * 1000f / (now - fpsSince);
                frames = 0;
                fpsSince = now;
            }
            // The paint is shared with drawDanmaku, so its shadow and stroke style are reset; the
            // text size stays that of the last comment drawn.
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffff0000);
            canvas.drawText(String.format("fps %.1f", fps), 10, view.getHeight() - 10, paint);
        }
    }

    private void drawDanmaku(Canvas canvas, BaseDanmaku danmaku) {
        String text = String.valueOf(danmaku.text);
        paint.setTextSize(danmaku.textSize * context.scaleTextSize);
        float left = danmaku.x + danmaku.padding;
        // ascent is negative, so subtracting it puts the baseline one ascent below the top
        // padding.
        float baseline = danmaku.y + danmaku.padding - paint.ascent();
        float bottom = baseline + paint.descent() + danmaku.padding;
        float styleValue = context.danmakuStyleValues != null && context.danmakuStyleValues.length > 0
                ? context.danmakuStyleValues[0] : 0;
        paint.clearShadowLayer();
        // The outline is drawn first in the shadow color, then the fill goes over it.
        if (context.danmakuStyle == DanmakuContext.STYLE_STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(styleValue);
            paint.setColor(danmaku.textShadowColor);
            canvas.drawText(text, left, baseline, paint);
        } else if (styleValue > 0) {
            // The shadow, with radius styleValue and no offset, is used only outside stroke style
            // and only when the value is positive.
            paint.setShadowLayer(styleValue, 0, 0, danmaku.textShadowColor);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(danmaku.textColor);
        canvas.drawText(text, left, baseline, paint);
        // Cleared so the underline and the border are drawn without a shadow.
        paint.clearShadowLayer();
        // A color of 0 means no underline; the border check below uses the same rule.
        if (danmaku.underlineColor != 0) {
            paint.setColor(danmaku.underlineColor);
            canvas.drawLine(danmaku.x, bottom, danmaku.x + danmaku.paintWidth, bottom, paint);
        }
        if (danmaku.borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(danmaku.borderColor);
            canvas.drawRect(danmaku.x, danmaku.y, danmaku.x + danmaku.paintWidth, bottom, paint);
        }
    }
}
