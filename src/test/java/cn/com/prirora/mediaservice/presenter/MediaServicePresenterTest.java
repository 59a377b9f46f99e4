/*
 * Drives MediaSerivce through MediaServicePresenter and through LiveData, capturing what its
 * MediaServiceCallback receives. The first test requests video info for an id and checks the
 * parsed Playback. The second feeds a live response body straight into LiveData.onResponse, with
 * no network involved, and checks the error text. Both pump the Robolectric main looper in a
 * polling loop until the callback has fired.
 */
package cn.com.prirora.mediaservice.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.prirora.mediaservice.core.MediaSerivce;
import cn.com.prirora.mediaservice.model.LiveData;
import cn.com.prirora.mediaservice.model.LiveTime;
import cn.com.prirora.mediaservice.model.Playback;
import cn.com.prirora.network.net.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIns;

/** The player's media-info request, answered by the media-info stand-in over https (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaServicePresenterTest {
    /**
     * Written only by onPlayback and polled by the wait loop; it stays null until that callback
     * runs.
     */
    private Playback playback;

    @Test
    public void videoPlayInfoArrivesFromTheServer() throws Exception {
        StandIns.start();
        // Host.BUILD_TYPE is static, so the mode chosen here also holds for any later test in the
        // same process.
        Host.BUILD_TYPE = Host.MODE_RELEASE;
        new MediaServicePresenter(new MediaSerivce(new MediaServiceCallback() {
            public void onPlayback(Playback p) {
                playback = p;
            }

            public void onLivePlayback(LiveData liveData) {
            }

            public void onDetectTimeChange(LiveTime liveTime) {
            }

            public void onError(String message) {
                // Any error fails the test at once instead of leaving the wait loop to run out and
                // fail later on a null playback.
                throw new AssertionError(message);
            }
        })).obtainMediaData("5002");
        // Polls for up to 200 rounds of 50 ms, about 10 s of real time, idling the main looper
        // each round so callbacks posted to it can run.
        for (int i = 0; i < 200 && playback == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(playback);
        assertEquals("Ridge run at dawn", playback.getTitle());
        // The playback must carry three clarities, and the first entry of its address list is the
        // stream played for this id.
        assertEquals(3, playback.getClarity().size());
        assertEquals("https://video.example/stream/vod/5002/index.m3u8", playback.getAddress().get(0));
    }

    /** Live play info whose times are empty reaches the player as an error. */
    @Test
    public void liveInfoWithEmptyTimesIsReportedAsAnError() throws Exception {
        // A one-element array lets the anonymous callback write the message that the test thread
        // then reads.
        final String[] error = new String[1];
        // The body has empty start_time and server_time, and empty clarity and play objects, which
        // onResponse must reject rather than deliver as a live playback.
        new LiveData(new MediaSerivce(new MediaServiceCallback() {
            public void onPlayback(Playback p) {
            }

            public void onLivePlayback(LiveData liveData) {
            }

            public void onDetectTimeChange(LiveTime liveTime) {
            }

            public void onError(String message) {
                error[0] = message;
            }
        })).onResponse(new java.io.ByteArrayInputStream(("{\"message\":\"\",\"data\":{\"program_id\":\"7002\","
                + "\"start_time\":\"\",\"server_time\":\"\",\"clarity\":{},\"play\":{}}}").getBytes("UTF-8")));
        for (int i = 0; i < 200 && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The rejection reaches onError as the fixed message i/o error, not as a call to
        // onLivePlayback.
        assertEquals("i/o error", error[0]);
    }
}
