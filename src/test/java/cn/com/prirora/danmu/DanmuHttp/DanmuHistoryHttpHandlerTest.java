package cn.com.prirora.danmu.DanmuHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.prirora.danmu.danmaku.model.android.DanmuHistoryModel;
import cn.com.prirora.danmu.widget.DanmuControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmuHistoryHttpHandlerTest {

    /**
     * A window holding 25 comments comes in two pages: the first 20, then, five seconds later, the
     * rest from the last one's time and id on; each comment is handed out once, near its time.
     */
    @Test
    public void historyWindowIsPagedByTheLastComment() throws Exception {
        List<String> shown = postAndListen("c", 25, 20000);
        DanmuHistoryHttpHandler history = DanmuHistoryHttpHandler.getInstance();

        history.getHttpData(20000, "7002");
        awaitRequest(history);
        history.notifyUpdateDanmuUI(1000);
        assertTrue(shown.isEmpty());
        history.notifyUpdateDanmuUI(24000);
        assertEquals(20, shown.size());
        assertEquals("c19", shown.get(19));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5000));
        awaitRequest(history);
        history.notifyUpdateDanmuUI(24000);
        assertEquals(25, shown.size());
        assertEquals("c20", shown.get(20));
        history.notifyUpdateDanmuUI(24000);
        assertEquals(25, shown.size());
    }

    /**
     * A seek back to a window's start, made while the cursor of its first full page is still
     * set, gets that window again from its first comment on.
     */
    @Test
    public void seekAfterAFullPageStartsFromTheFirstComment() throws Exception {
        List<String> shown = postAndListen("s", 21, 60000);
        DanmuHistoryHttpHandler history = DanmuHistoryHttpHandler.getInstance();

        history.getHttpData(60000, "7002");
        awaitRequest(history);
        history.getHttpData(60000, "7002");
        awaitRequest(history);
        history.notifyUpdateDanmuUI(64000);
        assertEquals(20, shown.size());
        assertEquals("s0", shown.get(0));
    }

    /**
     * Posts count comments of room 7002, named prefix0 on, 100 ms apart from the given time, and
     * returns the list that the history handler fills with those it shows.
     */
    private static List<String> postAndListen(String prefix, int count, long from) throws Exception {
        StandIns.start();
        for (int i = 0; i < count; i++) {
            post("{\"content\":\"" + prefix + i + "\",\"room_id\":\"7002\",\"time\":" + (from + i * 100)
                    + ",\"style\":{\"fontSize\":\"20px\",\"color\":\"#ffffff\"},"
                    + "\"sender\":{\"user_id\":\"u2\",\"nickname\":\"Ben\",\"style\":{}},"
                    + "\"receiver\":{\"user_id\":\"\",\"nickname\":\"\",\"style\":{}}}");
        }
        final List<String> shown = new ArrayList<>();
        DanmuHistoryHttpHandler.getInstance().setNoticeCallback(new DanmuControl.OnNoticeUpdateUI() {
            @Override
            public void updateUI(DanmuHistoryModel.DataBean item) {
                shown.add(item.getContent().getContent());
            }
        });
        return shown;
    }

    /** Waits until the handler's thread has run the request now queued (it re-posts it once). */
    private static void awaitRequest(final DanmuHistoryHttpHandler history) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        history.post(new Runnable() {
            @Override
            public void run() {
                history.post(new Runnable() {
                    @Override
                    public void run() {
                        done.countDown();
                    }
                });
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private static void post(String comment) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://barrage-dev.example/Barrage/group?user_id=u2&token="
                + java.net.URLEncoder.encode(cn.com.prirora.security.Aes.encodeToken("u2"), "UTF-8")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(comment.getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
