/*
 * Tests the comment layer's live connection from end to end: it joins a room, receives a comment
 * another user posts over HTTP, and sends one of its own. The listeners write into plain lists,
 * and await polls those lists while running the main looper, so anything the connection posts to
 * that looper gets run. comment() builds the JSON of a comment, and post sends it with a token
 * made by Aes.encodeToken.
 */
package cn.com.prirora.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.com.prirora.danmu.widget.DanmuControl;
import cn.com.prirora.danmu.widget.GPDanmuView;
import cn.com.prirora.security.Aes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmuConnectionTest {

    /**
     * The player's layer joins programme 7001's room (host from getBarrageTarget, WebSocket on
     * 3001), receives and shows a comment another user sends, and sends one of its own, whose
     * result comes back as a success and which is not handed on as someone else's.
     */
    @Test
    public void joinReceiveAndSend() throws Exception {
        StandIns.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GPDanmuView layer = new GPDanmuView(activity);
        activity.setContentView(layer);
        layer.start();
        layer.show();
        final List<Integer> infos = new ArrayList<>();
        final List<String> received = new ArrayList<>();
        final List<Integer> results = new ArrayList<>();
        layer.setOnInfoListener(new DanmuControl.OnInfoListener() {
            @Override
            public void onInfo(int type, String title, String message) {
                infos.add(type);
            }
        });
        layer.setOnReceiveMessage(new DanmuControl.onReceiveMessage() {
            @Override
            public void onReceiveMessage(String message) {
                received.add(message);
            }
        });
        layer.setOnSendResultListener(new DanmuControl.OnSendResutListener() {
            @Override
            public void onResult(int type, String message) {
                results.add(type);
            }
        });

        // user_id makes this client u1, and program_id 7001 names the same room that comment()
        // writes into its JSON.
        Map<String, Object> auth = new HashMap<>();
        auth.put("user_id", "u1");
        auth.put("nickename", "Ada");
        auth.put("program_id", "7001");
        layer.connection(auth);
        // Waiting for DANMU_SERVER_OPEN makes sure the room is joined before the other user's
        // comment is posted.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infos.contains(DanmuControl.DANMU_SERVER_OPEN);
            }
        });

        post("u2", comment("from Ben", "u2", "Ben"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        assertTrue(received.get(0).contains("from Ben"));
        // 300 ms of looper time lets the received comment be drawn before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // This reuses DanmakuLayerTest.drawn, which is why that helper is package-private.
        assertEquals(1, DanmakuLayerTest.drawn(layer.getChildAt(0)).size());

        // u1 matches the user_id in the auth map, so this is the client's own comment.
        layer.sendTextMessage("u1", comment("from Ada", "u1", "Ada"), 0L, 0L);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.contains(DanmuControl.SUCCESS);
            }
        });
        // The sleep and the idle give an echo of the client's own comment time to arrive. received
        // staying at one shows it was not passed to onReceiveMessage.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        layer.release();
    }

    private static String comment(String text, String userId, String nickname) {
        // Text and ids are inserted without escaping, so they must not contain quotes or
        // backslashes.
        return "{\"content\":\"" + text + "\",\"room_id\":\"7001\",\"style\":{\"fontSize\":\"20px\",\"color\":\"#ffffff\"},"
                + "\"sender\":{\"user_id\":\"" + userId + "\",\"nickname\":\"" + nickname + "\",\"avatar\":\"\","
                + "\"style\":{\"fontSize\":\"\",\"color\":\"\"}},"
                + "\"receiver\":{\"user_id\":\"\",\"nickname\":\"\",\"style\":{\"fontSize\":\"\",\"color\":\"\"}}}";
    }

    /** Another client sends a comment, as the app does: POST Barrage/group with its token. */
    private static void post(String userId, String comment) throws Exception {
        // The user id and its token go in the query string, and the body is the comment JSON.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://barrage-dev.example/Barrage/group?user_id="
                + userId + "&token=" + Aes.encodeToken(userId)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(comment.getBytes("UTF-8"));
        }
        // Any status other than 200 fails the test here.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /** Runs the main looper while the connection's threads work, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // After 20 seconds the assert below fails with "timed out".
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the connection's threads time between looper runs.
            Thread.sleep(20);
        }
    }
}
