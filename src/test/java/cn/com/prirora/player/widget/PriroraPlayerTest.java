/*
 * Runs PriroraPlayer inside a Robolectric Activity through whole viewing scenarios. These cover
 * on-demand and direct play, live play with time shift, countdown and recording, clarity
 * switching, full screen, the mobile-data prompt, bullet comments and failures. setUp calls
 * StandIns.start, selects player environment 2 and installs a ShadowMediaPlayer info provider
 * driven by the failFirstStream and preparationDelay fields; tearDown releases the player and sets
 * the environment back to 0. Time moves only when the main looper is idled, either by polling with
 * idleUntil or by jumping the clock with idleFor. State is read through view ids, the player's
 * getters, the PriroraPlayerPresenter instance for the activity and the records of LogStandIn.
 */
package cn.com.prirora.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.com.prirora.danmu.widget.DanmuControl;
import cn.com.prirora.mediaaction.view.GPVideoToggleButton;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.ExtPlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;
import cn.com.prirora.video.presenter.VideoContract;
import standin.LogStandIn;
import standin.StandIns;

/**
 * The player's jobs as a screen runs them, against the media-info stand-in (stubs/server); Android's
 * MediaPlayer is Robolectric's ShadowMediaPlayer, which plays any stream as a 2-minute video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PriroraPlayerTest {
    private Activity activity;
    private FrameLayout container;
    private PriroraPlayer player;
    /**
     * Counts data sources opened through the provider, but only while failFirstStream is set,
     * because && skips the increment otherwise.
     */
    private int streamsOpened;
    /**
     * When set, only the first stream opened throws from the provider, so its preparation fails
     * while every later open succeeds.
     */
    private boolean failFirstStream;
    /**
     * Preparation delay in ms passed to every MediaInfo; it stays 0 unless a test sets it before
     * playing.
     */
    private int preparationDelay;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // setPlayerEnvironment is static, which is why tearDown sets it back to 0 for the next
        // test.
        PriroraPlayer.setPlayerEnvironment(2);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The postfix ++ compares the count before incrementing it, so the first call with
                // failFirstStream set sees 0 and throws, and later calls see 1 or more.
                if (failFirstStream && streamsOpened++ == 0) {
                    throw new IllegalStateException("stream unavailable");
                }
                // Every stream lasts 120000 ms, which the /02:00 duration label, the 121 s
                // completion step and the seek targets all rest on.
                return new ShadowMediaPlayer.MediaInfo(120000, preparationDelay);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        player = new PriroraPlayer(activity, null);
        // The player sits in container, which setGPVideoViewContainer also receives.
        // fullScreenAndBack later expects the player back in this same container.
        container.addView(player, new FrameLayout.LayoutParams(640, 360));
        player.setGPVideoViewContainer(container);
        // The user id u1 is what awaitPlayLog requires in each play log's user_id.
        player.setUserId("u1");
    }

    @After
    public void tearDown() {
        player.release(false);
        PriroraPlayer.setPlayerEnvironment(0);
    }

    /**
     * Polls the condition for up to 300 rounds of 20 ms of real time, about 6 s, idling the main
     * looper each round. The final assert fails the test if the condition never became true.
     */
    private void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private Callable<Boolean> playing() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.getIsPlaying();
            }
        };
    }

    /**
     * Reads the text of a view by id within the player; the view must be a TextView, or the cast
     * throws.
     */
    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** A drag of the seek bar's thumb to progress, as the bar reports it to itself. */
    private static void drag(SeekBar bar, int progress) {
        // The cast requires the bar's class to implement OnSeekBarChangeListener itself. The three
        // calls then mimic a user's touch, move and release, with fromUser true.
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) bar;
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        // Runs whatever the release posted to the main looper before the caller checks the seek.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the play log of the current load's start, as the beacon stand-in received it. */
    private void awaitPlayLog(final String path, final String videoId) throws Exception {
        // Each record's sid is matched against the current video's mUUID, so logs written for
        // earlier loads are ignored.
        final String sid = presenter().getCurrentVideo().mUUID;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Iterates over an array copy of the records, so records added while the loop runs
                // do not change what it walks.
                for (Map<?, ?> log : LogStandIn.records().toArray(new Map[0])) {
                    if (path.equals(log.get("path")) && sid.equals(log.get("sid")) && "play_start".equals(log.get("event"))) {
                        // The first record matching path, sid and play_start decides the round. If
                        // its video id, source or user differ, the condition is false for that
                        // round and later records are not searched.
                        return videoId.equals(log.get("video_id")) && "meimiao".equals(log.get("source")) && "u1".equals(log.get("user_id"));
                    }
                }
                return false;
            }
        });
    }

    /**
     * Looked up through getInstance for the activity on every call, so each check reads the
     * presenter's current video and live data.
     */
    private PriroraPlayerPresenter presenter() {
        return PriroraPlayerPresenter.getInstance(activity);
    }

    /** An on-demand video plays from its id: title, clarity, progress, play log, pause and play, seek. */
    @Test
    public void playsAnOnDemandVideo() throws Exception {
        player.play("5001", PriroraPlayer.PlayMethod.VIDEO);
        idleUntil(playing());
        // On-demand play must log play_start under /log_videoplay with this video's id.
        awaitPlayLog("/log_videoplay", "5001");
        assertEquals("Omelette in two minutes", text(R.id.title));
        // The ok button of the mobile-data prompt is not shown during ordinary play.
        assertFalse(player.findViewById(R.id.ok).isShown());
        // The sd stream is played, which is the clarity picked by default.
        assertEquals("https://video.example/stream/vod/5001/sd.m3u8", presenter().getCurrentVideo().getNetUrl());
        // idleFor advances the looper clock by 3 s, and the shadow player's position and the time
        // label move with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:03", text(R.id.simple_time_textview));
        // The position is shown as hours, minutes and seconds, and the 120 s duration as /02:00.
        assertEquals("/02:00", text(R.id.simple_duration_textview));

        // The first click pauses. The status expected after this pause is 7, and
        // tellsTheScreenOfTheCompletion expects 8 after the end.
        player.findViewById(R.id.simple_play_button).performClick();
        assertFalse(player.getIsPlaying());
        assertEquals(7, player.getPlayerStatus());
        player.findViewById(R.id.simple_play_button).performClick();
        assertTrue(player.getIsPlaying());

        // The bar's progress is in ms, so 60000 seeks to one minute; the check allows 1000 ms
        // either way.
        drag((SeekBar) player.findViewById(R.id.vd_seekbar), 60000);
        assertEquals(60000, player.getCurrentPosition(), 1000);
    }

    /** A direct address that is not a playlist, such as an mp4, plays as it is. */
    @Test
    public void playsADirectAddressThatIsNotAPlaylist() throws Exception {
        // With PlayMethod.OTHER the argument is taken as an address rather than an id.
        player.play("https://video.example/stream/vod/5001/sd.mp4", PriroraPlayer.PlayMethod.OTHER);
        idleUntil(playing());
        // The mp4 address is played unchanged, not replaced by a clarity stream.
        assertEquals("https://video.example/stream/vod/5001/sd.mp4", presenter().getCurrentVideo().getNetUrl());
    }

    /** A reconnection that names only whether the bullet-comment toggle is offered sets that alone. */
    @Test
    public void reconnectionWithOneToggleKeyOffersTheToggle() {
        // The toggle is never added to the player, so the setting made by reconnection must reach
        // it through state they share. reset clears that state first.
        GPVideoToggleButton toggle = new GPVideoToggleButton(activity, null);
        toggle.reset();
        Map<String, Object> params = new HashMap<>();
        params.put(PriroraPlayer.DANMU, true);
        player.reconnection(params);
        toggle.onFullScreen(false, false);
        // After onFullScreen, visibility depends only on the DANMU flag that reconnection set.
        assertEquals(View.VISIBLE, toggle.getVisibility());
    }

    /** At the end of the video the screen hears of the completion, and play starts it again. */
    @Test
    public void tellsTheScreenOfTheCompletion() throws Exception {
        final List<Integer> completions = new ArrayList<Integer>();
        ExtPlayerListeners.OnPlayerCompletionListener listener = new ExtPlayerListeners.OnPlayerCompletionListener() {
            @Override
            public void onPlayerCompletion(String liveUrl, int status) {
                completions.add(status);
            }
        };
        // The listener is set before play, so it is in place when the stream ends.
        player.setCompletionListener(listener);
        player.play("5001", PriroraPlayer.PlayMethod.VIDEO);
        idleUntil(playing());
        // Advancing 121 s passes the 120 s end of the stream, and completion must be reported
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(1, completions.size());
        assertEquals(8, player.getPlayerStatus());
        assertFalse(player.getIsPlaying());

        // Clicking play after completion restarts from position 0 rather than staying at the end.
        player.findViewById(R.id.simple_play_button).performClick();
        idleUntil(playing());
        assertEquals(0, player.getCurrentPosition(), 500);
    }

    /** A screen's pause suspends the video; its resume plays on where it was. */
    @Test
    public void resumesWhereItWasAfterTheScreensPause() throws Exception {
        player.play("5001", PriroraPlayer.PlayMethod.VIDEO);
        idleUntil(playing());
        // After 5 s of play the screen's pause and resume are applied; the position must come back
        // at 5000 ms, give or take 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.onPause();
        assertFalse(player.getIsPlaying());
        player.onResume();
        idleUntil(playing());
        assertEquals(5000, player.getCurrentPosition(), 500);
    }

    /** A tap on the video shows the control bar that hides once the video plays. */
    @Test
    public void tapShowsTheControlBar() throws Exception {
        player.play("5001", PriroraPlayer.PlayMethod.VIDEO);
        idleUntil(playing());
        View bottomBar = player.findViewById(R.id.ll_simple_layer);
        // Once the video plays, the bottom bar is hidden.
        assertEquals(View.GONE, bottomBar.getVisibility());
        View panel = player.findViewById(R.id.control_panel);
        // A down and an up at (100, 100), 50 ms apart, make one tap on the control panel.
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The clock is advanced 500 ms before the check, so anything the tap posts with a delay up
        // to that has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
    }

    /** On mobile data the player stops and asks; going on plays again. */
    @Test
    public void asksBeforePlayingOnMobileData() throws Exception {
        player.play("5001", PriroraPlayer.PlayMethod.VIDEO);
        idleUntil(playing());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports a connected mobile network. The broadcast that
        // follows tells receivers registered for connectivity changes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        View ok = player.findViewById(R.id.ok);
        // The prompt window is taken as the ok button's great-grandparent in the layout, so this
        // breaks if that nesting changes.
        View window = (View) ok.getParent().getParent().getParent();
        assertEquals(View.VISIBLE, window.getVisibility());
        assertFalse(player.getIsPlaying());

        // Choosing to go on resumes play and hides the prompt window.
        ok.performClick();
        idleUntil(playing());
        assertEquals(View.GONE, window.getVisibility());
    }

    /** Choosing another clarity in the popup plays its stream and makes it the current clarity. */
    @Test
    public void switchesClarity() throws Exception {
        player.play("5002", PriroraPlayer.PlayMethod.VIDEO);
        idleUntil(playing());
        assertEquals("https://video.example/stream/vod/5002/sd.m3u8", presenter().getCurrentVideo().getNetUrl());
        // This is the label the button shows for sd, the default stream checked just above.
        assertEquals("标清", text(R.id.bt_switch_clarity));
        player.findViewById(R.id.bt_switch_clarity).performClick();
        // The clarity list lives in the latest PopupWindow Robolectric recorded, not in the
        // player's own view tree.
        ViewGroup items = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.switcher_item_container);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Clicks the item with this label. The address check after the switch ties the label
            // to the fhd stream.
            if ("原画".equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        idleUntil(playing());
        assertEquals("https://video.example/stream/vod/5002/fhd.m3u8", presenter().getCurrentVideo().getNetUrl());
        assertEquals("原画", text(R.id.bt_switch_clarity));
        final String sid = presenter().getCurrentVideo().mUUID;
        // The switch must be logged as start_change_clarity with clarity fhd under the current
        // sid; the lambda polls the records until one matches.
        idleUntil(() -> Arrays.stream(LogStandIn.records().toArray(new Map[0])).anyMatch(log -> sid.equals(log.get("sid")) && "start_change_clarity".equals(log.get("event")) && "fhd".equals(log.get("clarity"))));
    }

    /** A tap on the clarity button before the clarities arrive opens nothing; the video plays on. */
    @Test
    public void clarityTapBeforeTheClaritiesArrive() throws Exception {
        player.play("5002", PriroraPlayer.PlayMethod.VIDEO);
        // The tap comes right after play, before the looper has run the media-info request. It
        // must neither throw nor block the play that follows.
        player.findViewById(R.id.bt_switch_clarity).performClick();
        idleUntil(playing());
    }

    /** Full screen moves the player into the window's content; BACK leaves it and asks for portrait. */
    @Test
    public void fullScreenAndBack() throws Exception {
        player.play("5001", PriroraPlayer.PlayMethod.VIDEO);
        idleUntil(playing());
        player.setIsFullScreen(true);
        // Full screen puts the player into a new container whose own parent is the window's
        // content view.
        ViewGroup fullScreenContainer = (ViewGroup) player.getParent();
        assertSame(activity.findViewById(android.R.id.content), fullScreenContainer.getParent());
        // The clarity button is visible in full screen and goes back to GONE once the player
        // returns to its container.
        assertEquals(View.VISIBLE, player.findViewById(R.id.bt_switch_clarity).getVisibility());
        assertTrue(player.getIsPlaying());

        // BACK in full screen is consumed and asks the activity for portrait; the test then leaves
        // full screen itself with setIsFullScreen(false).
        assertTrue(player.onVDKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        player.setIsFullScreen(false);
        assertSame(container, player.getParent());
        assertEquals(View.GONE, player.findViewById(R.id.bt_switch_clarity).getVisibility());
    }

    /** Full screen asked for before the first play moves the player there; the video then plays in it. */
    @Test
    public void fullScreenBeforeThePlay() throws Exception {
        // Full screen is requested before any play, when no video has been loaded yet.
        player.setIsFullScreen(true);
        assertSame(activity.findViewById(android.R.id.content), ((ViewGroup) player.getParent()).getParent());
        player.play("5001", PriroraPlayer.PlayMethod.VIDEO);
        idleUntil(playing());
    }

    /** A live programme plays at the live edge and logs it; going back in time shows "back to live", which returns. */
    @Test
    public void playsLiveWithTimeShift() throws Exception {
        // With PlayMethod.LIVE the argument is a programme id.
        player.play("7001", PriroraPlayer.PlayMethod.LIVE);
        idleUntil(playing());
        // Live play must log play_start under /log_videolive with the programme's id.
        awaitPlayLog("/log_videolive", "7001");
        // The time shown at the live edge must fall in the 00:15 minute for this programme.
        assertTrue(text(R.id.live_full_time_show).startsWith("00:15:"));
        // The live-edge address is kept so the return to live can be checked against it.
        String liveUrl = presenter().getCurrentVideo().getNetUrl();

        drag((SeekBar) player.findViewById(R.id.live_seek_bar), 300000);
        idleUntil(playing());
        // Going back in time reloads with an address ending in offset= followed by a three-digit
        // number beginning with 6. The address is passed as the assertion message so a failure
        // shows it.
        assertTrue(presenter().getCurrentVideo().getNetUrl(), presenter().getCurrentVideo().getNetUrl().matches(".*offset=6\\d\\d$"));
        View backToLive = player.findViewById(R.id.rl_live_back_tip);
        assertEquals(View.VISIBLE, backToLive.getVisibility());

        backToLive.performClick();
        idleUntil(playing());
        // Back to live must restore exactly the live-edge address used before the drag.
        assertEquals(liveUrl, presenter().getCurrentVideo().getNetUrl());
        assertNotEquals(View.VISIBLE, backToLive.getVisibility());
    }

    /** A drag to within seconds of the live edge stays live across the screen's pause, without "back to live". */
    @Test
    public void aDragToTheLiveEdgeStaysLiveAfterTheScreensPause() throws Exception {
        player.play("7001", PriroraPlayer.PlayMethod.LIVE);
        idleUntil(playing());
        // getDurationNow is scaled by 1000 into the bar's ms, and 3000 is taken off to drag to 3 s
        // short of the live edge.
        drag((SeekBar) player.findViewById(R.id.live_seek_bar), (int) (presenter().getLiveData().getDurationNow() * 1000 - 3000));
        idleUntil(playing());
        player.onPause();
        player.onResume();
        idleUntil(playing());
        // After the screen's pause and resume, the back-to-live tip stays hidden, so the player
        // still counts as being at the edge.
        assertNotEquals(View.VISIBLE, player.findViewById(R.id.rl_live_back_tip).getVisibility());
    }

    /** The live screen joins the programme's bullet-comment room and sends a comment through the player. */
    @Test
    public void joinsTheLiveRoomAndSendsAComment() throws Exception {
        final List<Integer> infos = new ArrayList<Integer>();
        final List<Integer> results = new ArrayList<Integer>();
        ExtPlayerListeners.OnDanmuInfoListener infoListener = new ExtPlayerListeners.OnDanmuInfoListener() {
            @Override
            public void onInfo(int info, String message) {
                infos.add(info);
            }
        };
        ExtPlayerListeners.OnDanmuSendResultListener resultListener = new ExtPlayerListeners.OnDanmuSendResultListener() {
            @Override
            public void onSendResult(int code) {
                results.add(code);
            }
        };
        player.setOnDanmuInfoListener(infoListener);
        player.setOnDanmuSendResultListener(resultListener);
        player.play("7001", PriroraPlayer.PlayMethod.LIVE);
        idleUntil(playing());
        // connection takes the user, nickname and programme as map entries.
        Map<String, Object> auth = new HashMap<String, Object>();
        auth.put("user_id", "u1");
        auth.put("nickename", "Ada");
        auth.put("program_id", "7001");
        player.connection(auth);
        // The comment is sent only after the info listener has reported DANMU_SERVER_OPEN.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infos.contains(DanmuControl.DANMU_SERVER_OPEN);
            }
        });
        // The message is a JSON string whose room_id matches the programme id, with sender and
        // receiver blocks.
        player.sendTextMessage("u1", "{\"content\":\"hello\",\"room_id\":\"7001\",\"style\":{\"fontSize\":\"20px\",\"color\":\"#ffffff\"},"
                + "\"sender\":{\"user_id\":\"u1\",\"nickname\":\"Ada\",\"avatar\":\"\",\"style\":{\"fontSize\":\"\",\"color\":\"\"}},"
                + "\"receiver\":{\"user_id\":\"\",\"nickname\":\"\",\"style\":{\"fontSize\":\"\",\"color\":\"\"}}}");
        // Success is seen only through the send-result listener receiving DanmuControl.SUCCESS.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.contains(DanmuControl.SUCCESS);
            }
        });
    }

    /** After the screen's pause, a live programme rejoins the live edge. */
    @Test
    public void liveRejoinsTheEdgeAfterTheScreensPause() throws Exception {
        player.play("7001", PriroraPlayer.PlayMethod.LIVE);
        idleUntil(playing());
        player.onPause();
        assertFalse(player.getIsPlaying());
        player.onResume();
        idleUntil(playing());
        // After resume the time shown is again in the 00:15 minute, the live edge, and not where
        // the pause left it.
        assertTrue(text(R.id.live_full_time_show).startsWith("00:15:"));
    }

    /** A programme that has not started counts down to its start and loops its warm-up video. */
    @Test
    public void countsDownBeforeTheStart() throws Exception {
        player.play("7002", PriroraPlayer.PlayMethod.LIVE);
        idleUntil(playing());
        // The not-started panel is shown while the warm-up video plays.
        assertEquals(View.VISIBLE, player.findViewById(R.id.live_no_start).getVisibility());
        // The countdown must read a leading count of 0, then 29 or 30 minutes; the two-minute
        // window allows for time passing while the test waits.
        assertTrue(text(R.id.count_text), text(R.id.count_text).matches("0天00:(29|30):\\d\\d"));
    }

    /** An ended programme plays its recording, with the on-demand controls. */
    @Test
    public void playsAnEndedProgrammesRecording() throws Exception {
        player.play("7003", PriroraPlayer.PlayMethod.LIVE);
        idleUntil(playing());
        // The recording is played from an address under this programme's live path.
        assertTrue(presenter().getCurrentVideo().getNetUrl().startsWith("https://video.example/stream/live/7003/"));
        assertTrue(player.findViewById(R.id.vd_seekbar) != null);
    }

    /** An ended programme's recording played again replaces its video view. */
    @Test
    public void aRecordingPlayedAgainReplacesItsView() throws Exception {
        player.play("7003", PriroraPlayer.PlayMethod.LIVE);
        idleUntil(playing());
        // Plays the recording again by its address, while the first load's video view is still in
        // the player.
        player.play("https://video.example/stream/live/7003/index.m3u8", PriroraPlayer.PlayMethod.OTHER);
        idleUntil(playing());
        int views = 0;
        // Counts the player's children that implement IGPVideoView; exactly one means the old view
        // was replaced, not added to.
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof VideoContract.IGPVideoView) {
                views++;
            }
        }
        assertEquals(1, views);
    }

    /** A stream that fails shows the retry tip; retry plays it again. */
    @Test
    public void errorAndRetry() throws Exception {
        // Only the first stream opened will fail, so the retry that follows can succeed.
        failFirstStream = true;
        player.play("5001", PriroraPlayer.PlayMethod.VIDEO);
        final View tip = player.findViewById(R.id.error_layout);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.getVisibility() == View.VISIBLE;
            }
        });
        // The tip offers a replay, and playback has stopped.
        assertEquals(activity.getString(R.string.tip_click_to_replay), text(R.id.tipMessage));
        assertFalse(player.getIsPlaying());

        // btnCloseTip starts the retry; the second open passes the provider, so play resumes and
        // the tip hides.
        tip.findViewById(R.id.btnCloseTip).performClick();
        idleUntil(playing());
        assertNotEquals(View.VISIBLE, tip.getVisibility());
    }

    /** A stream that does not get ready in 50 s gives up with the retry tip. */
    @Test
    public void aStreamThatNeverGetsReadyTimesOut() throws Exception {
        // Preparation takes 120 s, longer than the time the player waits.
        preparationDelay = 120000;
        player.play("5001", PriroraPlayer.PlayMethod.VIDEO);
        // Waits until a stream address is set, so the idleFor steps after it count from about the
        // start of preparation.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return presenter().getCurrentVideo().getNetUrl() != null;
            }
        });
        // At 49 s the tip is not shown yet; after 2 more seconds, 51 s in all, it is. This bounds
        // the give-up point between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
        assertNotEquals(View.VISIBLE, player.findViewById(R.id.error_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, player.findViewById(R.id.error_layout).getVisibility());
        assertEquals(activity.getString(R.string.tip_click_to_replay), text(R.id.tipMessage));
        assertFalse(player.getIsPlaying());
    }

    /** A video without id shows the error tip, without a retry button. */
    @Test
    public void playWithoutIdShowsTheErrorTip() {
        // An empty id fails at once: the tip is checked without idling the looper, and it offers
        // no retry button.
        player.play("", PriroraPlayer.PlayMethod.VIDEO);
        View tip = player.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.video_no_id), text(R.id.tipMessage));
        assertEquals(View.GONE, tip.findViewById(R.id.btnCloseTip).getVisibility());
    }
}
