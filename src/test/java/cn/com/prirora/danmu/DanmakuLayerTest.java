/*
 * Robolectric tests of the comment overlay. Time is driven by idling the paused main looper, and
 * positions are read from what a view draws on a shadow canvas. One test follows a single comment
 * through the whole GPDanmuView control cycle; the other works directly on DanmakuView to check
 * timing and line assignment. idle advances the looper clock, drawn renders a view into a fresh
 * 320 by 480 bitmap and returns every text event, and drawnX picks out the x of one text.
 */
package cn.com.prirora.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.com.prirora.danmu.danmaku.model.BaseDanmaku;
import cn.com.prirora.danmu.danmaku.model.Duration;
import cn.com.prirora.danmu.danmaku.model.android.DanmakuContext;
import cn.com.prirora.danmu.view.DanmakuView;
import cn.com.prirora.danmu.widget.GPDanmuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmakuLayerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The player's layer as GPlayerDanmuView builds it: a comment sent by the user shows at once
     * and moves left as the clock runs; pause holds it, resume moves it on, hide and show toggle
     * the layer, remove clears it, and it leaves when its seven seconds are over.
     */
    @Test
    public void sentCommentMovesAcrossThePlayerLayer() {
        GPDanmuView layer = new GPDanmuView(activity);
        activity.setContentView(layer);
        layer.start();
        layer.show();
        // The drawing view is the layer's first child, and every check draws this child rather
        // than the layer.
        View view = layer.getChildAt(0);

        layer.sendTextMessage("", "{\"content\":\"hello\"}");
        // Half a second lets the comment be placed and drawn before its first position is read.
        idle(500);
        float first = drawnX(view, "hello");
        idle(1000);
        float moved = drawnX(view, "hello");
        assertTrue(moved < first);

        layer.pause();
        idle(1000);
        // The 0.01 tolerance allows float rounding while still failing on any real movement during
        // the pause.
        assertEquals(moved, drawnX(view, "hello"), 0.01);
        layer.resume();
        idle(1000);
        assertTrue(drawnX(view, "hello") < moved);

        layer.hide();
        assertFalse(view.isShown());
        layer.show();
        assertTrue(view.isShown());

        // 3.5 seconds were idled since sending, so these 5 seconds bring the total to 8.5, past
        // the comment's seven.
        idle(5000);
        assertTrue(drawn(view).isEmpty());

        layer.sendTextMessage("", "{\"content\":\"again\"}");
        idle(500);
        assertEquals(1, drawn(view).size());
        layer.remove();
        idle(100);
        assertTrue(drawn(view).isEmpty());
    }

    /**
     * A comment waits for its time; comments that run together take separate lines, and a line is
     * free again once its comments are cleared.
     */
    @Test
    public void commentsWaitForTheirTimeAndShareNoLine() {
        DanmakuView view = new DanmakuView(activity);
        activity.setContentView(view);
        DanmakuContext context = DanmakuContext.create();
        view.prepare(null, context);
        view.start();
        idle(100);

        BaseDanmaku later = comment(view, context, view.getCurrentTime() + 200, "later");
        BaseDanmaku now = comment(view, context, view.getCurrentTime(), "now");
        idle(100);
        // line stays -1 until a comment is placed. later is due 200 ms ahead, so after 100 ms it
        // is still waiting.
        assertEquals(-1, later.line);
        assertEquals(0, now.line);
        idle(200);
        assertEquals(1, later.line);

        view.removeAllLiveDanmakus();
        BaseDanmaku after = comment(view, context, view.getCurrentTime(), "after");
        idle(50);
        assertEquals(0, after.line);
    }

    private static BaseDanmaku comment(DanmakuView view, DanmakuContext context, long time, String text) {
        // Every comment built here scrolls right to left, lasts 4000 ms and is live; only its time
        // and text vary.
        BaseDanmaku danmaku = context.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, context);
        danmaku.text = text;
        danmaku.textSize = 20;
        danmaku.padding = 40;
        danmaku.isLive = true;
        danmaku.setTime(time);
        danmaku.setDuration(new Duration(4000));
        view.addDanmaku(danmaku);
        return danmaku;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    static List<ShadowCanvas.TextHistoryEvent> drawn(View view) {
        // A new bitmap and canvas for each call keep earlier draws out of the returned events.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<ShadowCanvas.TextHistoryEvent> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i));
        }
        return texts;
    }

    private static float drawnX(View view, String text) {
        for (ShadowCanvas.TextHistoryEvent event : drawn(view)) {
            if (text.equals(event.text)) {
                return event.x;
            }
        }
        // Failing here, instead of returning a default, stops a missing comment from passing a
        // position comparison.
        throw new AssertionError(text + " not drawn");
    }
}
