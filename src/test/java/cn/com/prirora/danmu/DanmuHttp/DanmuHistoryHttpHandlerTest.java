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
        StandIns.start();
        for (int i = 0; i < 25; i++) {
            post("{\"content\":\"c" + i + "\",\"room_id\":\"7002\",\"time\":" + (20000 + i * 100)
                    + ",\"style\":{\"fontSize\":\"20px\",\"color\":\"#ffffff\"},"
                    + "\"sender\":{\"user_id\":\"u2\",\"nickname\":\"Ben\",\"style\":{}},"
                    + "\"receiver\":{\"user_id\":\"\",\"nickname\":\"\",\"style\":{}}}");
        }
        final List<String> shown = new ArrayList<>();
        DanmuHistoryHttpHandler history = DanmuHistoryHttpHandler.getInstance();
        history.setNoticeCallback(new DanmuControl.OnNoticeUpdateUI() {
            @Override
            public void updateUI(DanmuHistoryModel.DataBean item) {
                shown.add(item.getContent().getContent());
            }
        });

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
                "http://barrage-dev.example/Barrage/group?user_id=u2&token=t").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(comment.getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
