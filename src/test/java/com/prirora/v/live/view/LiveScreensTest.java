/*
 * Drives LiveVideoActivity and ImageTextLiveActivity through Robolectric from the user's side.
 * setUp runs StandIns.start(), makes every media source prepare at once, reports a connected Wi-Fi
 * network and signs the user out. Each test then opens a screen, waits with idleUntil for a
 * visible result, and asserts on views, started intents, toasts, dialogs or the clipboard. Helpers
 * find text by walking view trees, because rows and tabs fill in after background work.
 * Controllers built through open, or added to opened by hand, are paused, stopped and destroyed in
 * tearDown.
 */
package com.prirora.v.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.prirora.player.presenter.PriroraPlayerPresenter;
import cn.com.prirora.player.widget.PriroraPlayer;
import cn.com.prirora.security.Aes;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.prirora.v.ScreenTests;
import com.prirora.v.core.R;
import com.prirora.v.flux.dispatcher.Dispatcher;
import com.prirora.v.flux.dispatcher.ViewListener;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.imagetext.model.UserInfoUtils;
import com.prirora.v.imagetext.view.ProductInfoActivity;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsActionCreator;
import standin.StandIns;

/**
 * The live list and the live room as a user meets them, against the stand-ins of stubs/server (seed:
 * content 104 is programme 7001, live now; 105/7002 starts in half an hour; 106/7003 has ended).
 * Android's MediaPlayer is Robolectric's, which plays any stream.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
    /**
     * Holds every controller a test builds so tearDown can close it; opened.get(0) in the tests
     * relies on the room being the first controller added.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Every data source gets a 120000 ms duration and a zero preparation delay, so the player
        // prepares any URL it is given and getIsPlaying can turn true.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(120000, 0);
            }
        });
        // The ConnectivityManager shadow is given an active network that is connected Wi-Fi, so
        // code checking the active network sees a connection.
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Login state lives in AppUtils and outlasts a test, so each test starts signed out; the
        // danmu user id goes back to null because inTheRoom waits for it to become non-null.
        AppUtils.setLogin(false);
        AppUtils.setUserId("");
        AppUtils.setDanmuUserId(null);
    }

    @After
    public void tearDown() {
        // Follows the lifecycle order, pause then stop then destroy, for each activity the test
        // left resumed.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Sets the AppUtils login flag, user id u1 and its token, plus the nickname in UserInfoUtils;
     * tests call it before open so all of it is in place when the room is created.
     */
    private void signIn() {
        AppUtils.setLogin(true);
        AppUtils.setUserId("u1");
        AppUtils.setToken("t-u1");
        UserInfoUtils.getInstance().setNickname("Ada");
    }

    /**
     * Polls up to 400 times, each time sleeping 20 ms for background work and then running what it
     * posted to the main looper, so a wait lasts about 8 seconds plus idle time at most. The
     * condition is checked once more at the end, with its toString as the failure message, which
     * is why shows and chatShows override toString. A condition with side effects runs on every
     * check.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.toString(), condition.call());
    }

    /** Every text that the views under root show, in order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        // Only each view's own visibility is checked, so a visible TextView inside a hidden parent
        // still counts; an EditText is a TextView, so its content counts too.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        // Children come after the view itself, in index order, giving a depth-first pre-order
        // list.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static Callable<Boolean> shows(final View root, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // texts is recomputed on each call, so the condition sees views added since the
                // last idle.
                return texts(root).contains(text);
            }

            @Override
            public String toString() {
                // For a RecyclerView the message adds the adapter's item count, which tells an
                // unfilled list from one whose row is simply not laid out.
                return text + " not in " + texts(root) + (root instanceof RecyclerView ? " of " + ((RecyclerView) root).getAdapter().getItemCount() : "");
            }
        };
    }

    /** The chat shows text in some row (scrolled through, as the user scrolls). */
    private static Callable<Boolean> chatShows(final RecyclerView chat, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A RecyclerView only lays out rows near its scroll position, so this scrolls from
                // the last position back to the first, idling 20 ms each time for layout, and
                // stops at the first match. An empty adapter gives false at once, and the list is
                // left wherever the search stopped.
                for (int p = chat.getAdapter().getItemCount() - 1; p >= 0; p--) {
                    chat.scrollToPosition(p);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    if (texts(chat).contains(text)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String toString() {
                return text + " not in the chat";
            }
        };
    }

    private static View rowWith(RecyclerView list, String text) {
        // Only rows currently attached as children are searched, so the wanted row must already be
        // laid out; the AssertionError lists what the list does show.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * videoid and is_outline are added only when non-null, so null leaves the extra absent while
     * an empty string passes it empty. setup() takes the activity through create, start, resume
     * and visible, and the controller is kept for tearDown.
     */
    private ImageTextLiveActivity open(String recommendId, String status, String videoId, String isOutline) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageTextLiveActivity.class)
                .putExtra("recommendId", recommendId).putExtra("status", status);
        if (videoId != null) {
            intent.putExtra("videoid", videoId);
        }
        if (isOutline != null) {
            intent.putExtra("is_outline", isOutline);
        }
        ActivityController<ImageTextLiveActivity> controller = Robolectric.buildActivity(ImageTextLiveActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Callable<Boolean> playing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looks the player up again on each poll.
                return ((PriroraPlayer) activity.findViewById(R.id.imagetext_live_player)).getIsPlaying();
            }
        };
    }

    private static String playingUrl(Activity activity) {
        // Reads the net URL of the current video from the presenter that getInstance returns for
        // this activity.
        return PriroraPlayerPresenter.getInstance(activity).getCurrentVideo().getNetUrl();
    }

    /** The chat tab's list (the player has a danmu_view of its own), once the tabs are there. */
    private static XRecyclerView chat(Activity activity) throws Exception {
        final Activity a = activity;
        // ev_danmu_view only appears once the tabs are built, so the lookup waits for it.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.ev_danmu_view) != null;
            }
        });
        // Searching from ev_danmu_view's parent rather than the whole activity reaches the chat
        // tab's danmu_view instead of the player's view with the same id.
        return (XRecyclerView) ((View) activity.findViewById(R.id.ev_danmu_view).getParent()).findViewById(R.id.danmu_view);
    }

    /** The danmu room has opened (its open code tells this client's danmu user id). */
    private static Callable<Boolean> inTheRoom() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // There is no toString override, so a timeout reports the anonymous class's
                // default string.
                return AppUtils.getDanmuUserId() != null;
            }
        };
    }

    /** A comment sent to a room by another user, as another client sends it. */
    private static void commentAsBen(String roomId, String text) throws Exception {
        // Posts as user u2 with a token from Aes.encodeToken, as a second client would, and
        // requires a 200 reply. text and roomId go into the JSON unescaped, so they must hold no
        // quote or backslash.
        HttpURLConnection http = (HttpURLConnection) new URL("https://barrage.example/Barrage/group?user_id=u2&token=" + Aes.encodeToken("u2")).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        String body = "{\"content\":\"" + text + "\",\"room_id\":\"" + roomId + "\",\"style\":{\"fontSize\":\"20px\",\"color\":\"#ffffff\"},"
                + "\"sender\":{\"user_id\":\"u2\",\"nickname\":\"Ben\",\"avatar\":\"\",\"style\":{}},\"receiver\":{\"user_id\":\"\",\"nickname\":\"\",\"style\":{}}}";
        // try-with-resources closes the body stream before getResponseCode reads the status.
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    private static void send(Activity activity, String text) {
        EditText box = (EditText) activity.findViewById(R.id.edit_danmu);
        box.setText(text);
        // Fires the send action the keyboard would, then drains the main looper so a toast or a
        // cleared box can be checked right away.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The live list shows the programmes; a refresh reloads them, a further page is empty; a row opens its room. */
    @Test
    public void liveListRefreshesPagesAndOpensAProgramme() throws Exception {
        // Added to opened by hand, since open only builds the room.
        ActivityController<LiveVideoActivity> controller = Robolectric.buildActivity(LiveVideoActivity.class).setup();
        opened.add(controller);
        LiveVideoActivity activity = controller.get();
        XRecyclerView list = (XRecyclerView) activity.findViewById(R.id.xrv_live_list);
        idleUntil(shows(list, "Studio session: live"));
        assertTrue(texts(list).contains("Evening trail talk"));
        assertTrue(texts(rowWith(list, "Studio session: live")).contains("直播中"));
        assertTrue(texts(rowWith(list, "Evening trail talk")).contains("预告"));
        // Refresh and a further page must leave this count unchanged: the refresh replaces the
        // rows rather than adding to them, and the extra page adds none.
        assertEquals(3 + 2, list.getAdapter().getItemCount());

        list.refresh();
        idleUntil(shows(list, "Studio session: live"));
        // onLoadMore is called on the activity directly instead of scrolling the list to its end.
        activity.onLoadMore();
        idleUntil(shows(list, "Studio session: live"));
        assertEquals(3 + 2, list.getAdapter().getItemCount());

        rowWith(list, "Studio session: live").findViewById(R.id.item_click_layout).performClick();
        // The next started activity is only recorded, not launched, so the intent's class and
        // extras are all that is checked.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageTextLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("104", room.getStringExtra("recommendId"));
        assertEquals("1", room.getStringExtra("status"));
        assertEquals("7001", room.getStringExtra("videoid"));
    }

    /** Before its start a programme counts down (the player's count-down) and counts who wants to watch. */
    @Test
    public void programmeBeforeItsStartCountsDown() throws Exception {
        // Status 2 with video 7002 opens the programme that has not started; the player must still
        // play, with live_no_start visible.
        ImageTextLiveActivity activity = open("105", "2", "7002", null);
        idleUntil(playing(activity));
        assertEquals(View.VISIBLE, activity.findViewById(cn.com.prirora.player.R.id.live_no_start).getVisibility());
        // Both labels are looked up inside container_top, the player's top area, rather than from
        // the whole activity.
        TextView status = (TextView) activity.findViewById(cn.com.prirora.player.R.id.container_top).findViewById(R.id.tv_video_type);
        assertEquals("预告", status.getText().toString());
        final TextView count = (TextView) activity.findViewById(cn.com.prirora.player.R.id.container_top).findViewById(R.id.tv_watch_number);
        // The count arrives after the first layout, so the test waits for digits followed by the
        // suffix rather than a fixed number.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.getText().toString().matches("\\d+人想看");
            }
        });
    }

    /** During the programme: live play, the watch count, and the chat's history. */
    @Test
    public void liveProgrammePlaysWithWatchCountAndChatHistory() throws Exception {
        ImageTextLiveActivity activity = open("104", "1", "7001", null);
        idleUntil(playing(activity));
        // The URL doubles as the failure message, so a wrong stream shows what was played.
        assertTrue(playingUrl(activity), playingUrl(activity).contains("/live/7001/"));
        final View top = activity.findViewById(cn.com.prirora.player.R.id.container_top);
        assertTrue(texts(top).contains("直播中"));
        // Waits until the pattern matches a three-digit count from 230 to 239, followed by the
        // suffix.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String count = ((TextView) top.findViewById(R.id.tv_watch_number)).getText().toString();
                return count.matches("23\\d人在看");
            }
        });
        // Pausing and resuming the room must leave mRunnable posted on the activity's handler.
        opened.get(0).pause().resume();
        assertTrue(activity.handler.hasCallbacks(activity.mRunnable));
        // The first check waits for the history to load; the second then runs once, scrolling the
        // same list for another message.
        idleUntil(chatShows(chat(activity), "Hello from the north"));
        assertTrue(chatShows(chat(activity), "Play the second one").call());
    }

    /** A signed-in user's comment shows in the chat at once; another client's comment arrives. */
    @Test
    public void commentsAreSentAndReceived() throws Exception {
        signIn();
        final ImageTextLiveActivity activity = open("104", "1", "7001", null);
        final XRecyclerView chat = chat(activity);
        idleUntil(chatShows(chat, "Hello from the north"));
        // The history comes first; then the danmu room must open with the signed-in id u1 as its
        // user.
        idleUntil(inTheRoom());
        assertEquals("u1", AppUtils.getDanmuUserId());
        send(activity, "Hi from Ada");
        idleUntil(chatShows(chat, "Hi from Ada"));
        // A sent comment clears the box, whereas a refused one stays in it.
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_danmu)).getText().toString());

        // The comment is sent to the room named by video id 7001, not by content id 104.
        commentAsBen("7001", "Ben says hi");
        idleUntil(chatShows(chat, "Ben says hi"));
    }

    /** An empty comment and one over 40 characters are refused, and nothing is sent. */
    @Test
    public void emptyAndOverlongCommentsAreRefused() throws Exception {
        signIn();
        ImageTextLiveActivity activity = open("104", "1", "7001", null);
        XRecyclerView chat = chat(activity);
        idleUntil(chatShows(chat, "Hello from the north"));
        // Taken after the history arrives, so any row added by a refused comment would change it.
        int rows = chat.getAdapter().getItemCount();
        // Three spaces count as empty, so blank input is refused like no input at all.
        send(activity, "   ");
        assertEquals("弹幕内容不能为空", ShadowToast.getTextOfLatestToast());
        StringBuilder longText = new StringBuilder();
        // Builds 41 characters, one past the limit of 40 that the toast names.
        for (int i = 0; i < 41; i++) {
            longText.append('长');
        }
        send(activity, longText.toString());
        assertEquals("请不要输入超过40个字", ShadowToast.getTextOfLatestToast());
        // The refused text is left in the box rather than cleared.
        assertEquals(longText.toString(), ((EditText) activity.findViewById(R.id.edit_danmu)).getText().toString());
        assertEquals(rows, chat.getAdapter().getItemCount());
    }

    /** After its end a programme plays its recording. */
    /** The room's danmu switch turns the comment layer over the player on and off. */
    @Test
    public void danmuSwitchTurnsTheLayerOnAndOff() throws Exception {
        ImageTextLiveActivity activity = open("104", "1", "7001", null);
        idleUntil(playing(activity));
        // The visibility checked is that of the drawing view that engine finds inside the player's
        // danmu_view.
        View layer = engine(activity.findViewById(cn.com.prirora.player.R.id.danmu_view));
        View toggle = activity.findViewById(R.id.iv_danmu_switch);
        // The starting state is read rather than assumed, so the test holds whether the layer
        // starts on or off; two clicks must bring it back.
        boolean on = layer.getVisibility() == View.VISIBLE;
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!on, layer.getVisibility() == View.VISIBLE);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(on, layer.getVisibility() == View.VISIBLE);
    }

    /** The drawing view of the comment layer inside the player. */
    private static View engine(View view) {
        // A GPDanmuView's first child is taken as the drawing view; otherwise the tree is searched
        // depth first, and null comes back if no GPDanmuView is found.
        if (view instanceof cn.com.prirora.danmu.widget.GPDanmuView) {
            return ((ViewGroup) view).getChildAt(0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = engine(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void endedProgrammePlaysItsReplay() throws Exception {
        ImageTextLiveActivity activity = open("106", "3", "7003", null);
        idleUntil(playing(activity));
        // Status 3 opens the ended programme, whose replay URL starts with the stream prefix for
        // 7003.
        assertTrue(playingUrl(activity), playingUrl(activity).startsWith("https://video.example/stream/live/7003/"));
        assertTrue(texts(activity.findViewById(cn.com.prirora.player.R.id.container_top)).contains("回看"));
        // the programme's comments come along the replay, on the player's danmu layer
        final View layer = engine(activity.findViewById(R.id.imagetext_live_player).findViewById(cn.com.prirora.player.R.id.danmu_view));
        // Each check advances the main looper by 50 ms so the layer can move on, then draws the
        // layer onto a 320 by 180 ARGB canvas. The shadow canvas is then asked for the first text
        // drawn. Since idleUntil also sleeps between checks, time keeps moving until the
        // programme's first comment is drawn.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
            layer.draw(canvas);
            return shadowOf(canvas).getTextHistoryCount() > 0 && "Good morning".equals(shadowOf(canvas).getDrawnTextEvent(0).text);
        });
    }

    /** The detail tab shows the description and the publisher, whom a signed-in user subscribes to; the programme is collected. */
    @Test
    public void detailTabSubscribesAndCollects() throws Exception {
        signIn();
        ImageTextLiveActivity activity = open("104", "1", "7001", null);
        // The decor view spans the whole window, so the publisher's name is found on whichever tab
        // has laid it out.
        final View detail = activity.getWindow().getDecorView();
        idleUntil(shows(detail, "Home Studio"));
        WebView description = (WebView) activity.findViewById(R.id.tv_detail_des);
        // The description reaches the WebView through loadDataWithBaseURL, which the shadow
        // records.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Ask in the chat."));
        assertEquals("关注", ((TextView) activity.findViewById(R.id.tv_subscribe_button)).getText().toString());

        // Subscribing and collecting finish later, so each click is followed by a wait for its
        // result: the button's text, then the latest toast.
        activity.findViewById(R.id.ll_detail_subscribe).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已关注".equals(((TextView) detail.findViewById(R.id.tv_subscribe_button)).getText().toString());
            }
        });
        activity.findViewById(R.id.ib_detail_collect).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Signing in while the detail tab shows subscribes to nothing that the user did not tap. */
    @Test
    public void signInOnTheDetailTabSubscribesToNothing() throws Exception {
        ImageTextLiveActivity activity = open("104", "1", "7001", null);
        idleUntil(shows(activity.getWindow().getDecorView(), "Home Studio"));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Signs in as u2, then posts the login action through UtilsActionCreator.
        ScreenTests.signIn("u2");
        UtilsActionCreator.getInstance().postLoginAction();
        // the detail re-reads the subscribe state when the room resumes
        opened.get(0).pause().resume();
        // The point is that nothing changes, so there is no condition to wait for; about two
        // seconds of sleeps and idles give any late subscribe request time to land before the text
        // is checked.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("关注", ((TextView) activity.findViewById(R.id.tv_subscribe_button)).getText().toString());
    }

    /** The products tab lists the programme's products; a tap opens the product page. */
    @Test
    public void productTabListsAndOpensAProduct() throws Exception {
        ImageTextLiveActivity activity = open("104", "1", "7001", null);
        final View root = activity.getWindow().getDecorView();
        // One product's name showing means the list has loaded; the other row is then found
        // through rowWith, so it must also be laid out.
        idleUntil(shows(root, "Trail shoes"));
        RecyclerView products = (RecyclerView) activity.findViewById(R.id.xv_product);
        rowWith(products, "Cast iron pan").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://item.m.shop.example/product/31.html", page.getStringExtra("product_url"));
        assertEquals("Cast iron pan", page.getStringExtra("product_title"));
    }

    /** Share opens the share panel with the programme's page; copy puts its link on the clipboard. */
    @Test
    public void sharesTheProgramme() throws Exception {
        ImageTextLiveActivity activity = open("104", "1", "7001", null);
        idleUntil(shows(activity.getWindow().getDecorView(), "Home Studio"));
        activity.findViewById(cn.com.prirora.player.R.id.container_top).findViewById(R.id.iv_share_icon).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView targets = (RecyclerView) panel.findViewById(R.id.rl_share_item);
        // Position 5 is scrolled into place and laid out first, because
        // findViewHolderForAdapterPosition only returns holders for rows that exist.
        targets.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        targets.findViewHolderForAdapterPosition(5).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen target must close the panel and put the programme's link on the clipboard.
        assertFalse(panel.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example/live/104.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Opened with an empty video id, the room takes the id from the detail: it plays, and joins its chat room. */
    @Test
    public void lateVideoIdPlaysAndJoinsTheChatRoom() throws Exception {
        // An empty videoid is passed rather than none, so the room has to learn 7001 from its
        // detail; playing, the history, the room and a live comment all depend on that id.
        ImageTextLiveActivity activity = open("104", "1", "", null);
        idleUntil(playing(activity));
        assertTrue(playingUrl(activity), playingUrl(activity).contains("/live/7001/"));
        XRecyclerView chat = chat(activity);
        idleUntil(chatShows(chat, "Hello from the north"));
        idleUntil(inTheRoom());
        commentAsBen("7001", "Ben joined late");
        idleUntil(chatShows(chat, "Ben joined late"));
    }

    /** An offline programme shows the not-found page, which its detail's arrival leaves as it is. */
    @Test
    public void offlineProgrammeShowsNotFound() throws Exception {
        // The listener subscribes to the Dispatcher before the room opens, so it sees every action
        // type from the start. It is removed before the asserts so it does not outlive the test.
        final List<String> seen = new ArrayList<String>();
        ViewListener before = new ViewListener() {
            @Override
            public void onStoreChanged(StoreChange change) {
                seen.add(change.getRxActionType());
            }
        };
        Dispatcher.singleton().subscribeView(before);
        // Opened with is_outline "0"; waiting for the imagetext-go action makes sure the detail
        // has arrived before the page is checked.
        ImageTextLiveActivity activity = open("104", "1", "7001", "0");
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.contains("imagetext-go");
            }
        });
        Dispatcher.singleton().unsubscribeView(before);
        // After the detail lands, the not-found page must still be visible with its text and the
        // tabs must stay GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_detail).getVisibility());
        assertTrue(texts(activity.findViewById(R.id.empty_detail)).contains("页面不存在"));
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
    }
}
