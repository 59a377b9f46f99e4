/*
 * Drives the publisher screens (all publishers, the user's subscriptions and one publisher's page)
 * through the ScreenTests helpers. signIn sets the user, network sets the connection type (-1 for
 * none), open builds a screen and await polls until a row or text shows. row finds a row by the
 * text in one of its views, so the tests do not depend on positions in a list. StandIns.start()
 * runs once for the class. The server keeps subscriptions between tests, so a test that follows a
 * publisher also leaves it before it ends.
 */
package com.prirora.v.subscribe;

import static com.prirora.v.ScreenTests.await;
import static com.prirora.v.ScreenTests.open;
import static com.prirora.v.ScreenTests.network;
import static com.prirora.v.ScreenTests.row;
import static com.prirora.v.ScreenTests.shows;
import static com.prirora.v.ScreenTests.signIn;
import static com.prirora.v.ScreenTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.prirora.v.ScreenTests;
import com.prirora.v.core.R;
import com.prirora.v.subscribe.view.MySubscribeActivity;
import com.prirora.v.subscribe.view.SubscribAllActivity;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;

import cn.com.prirora.player.widget.PriroraPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandIns;

/**
 * The subscribe screens against the REST stand-in (stubs/server) and its seed publishers.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeScreensTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void leave() {
        ScreenTests.close();
    }

    /**
     * The publisher to show is passed as the publishId string extra, the same key that a
     * subscription row puts on the intent it starts.
     */
    private static Activity publisherPage(String publishId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeSourceDetailActivity.class);
        return open(SubscribeSourceDetailActivity.class, intent.putExtra("publishId", publishId));
    }

    @Test
    public void subscribeFromTheListThenLeaveFromThePublisherPage() throws Exception {
        signIn("u1");
        network(ConnectivityManager.TYPE_WIFI);
        SubscribAllActivity all = open(SubscribAllActivity.class, null);
        final ViewGroup publishers = (ViewGroup) all.findViewById(R.id.xrv_all_subscribe);
        // Waits for the Trail Runner row and taps its subscribe button; that row's count must then
        // read 46.
        await(() -> row(publishers, R.id.tv_sub_name, "Trail Runner") != null);
        row(publishers, R.id.tv_sub_name, "Trail Runner").findViewById(R.id.sub_tvbtn).performClick();
        await(() -> "46".equals(text(row(publishers, R.id.tv_sub_name, "Trail Runner"), R.id.tv_sub_count)));

        MySubscribeActivity mine = open(MySubscribeActivity.class, null);
        final ViewGroup channels = (ViewGroup) mine.findViewById(R.id.xrv_mysubscribe);
        await(() -> row(channels, R.id.tv_mysub_name, "Trail Runner") != null);
        // With no network (-1), a refresh must not show 正在刷新...; the network comes back before the
        // row is clicked.
        network(-1);
        ((XRecyclerView) channels).refresh();
        assertFalse(shows(channels, "正在刷新..."));
        network(ConnectivityManager.TYPE_WIFI);
        row(channels, R.id.tv_mysub_name, "Trail Runner").findViewById(R.id.mysub_source_top_layout).performClick();
        Intent opened = shadowOf(mine).getNextStartedActivity();
        // The row's click starts the publisher page for Trail Runner, which is publisher 12.
        assertEquals("12", opened.getStringExtra("publishId"));

        // The started intent itself is opened, so the page gets the publishId that the row set.
        final Activity page = open(SubscribeSourceDetailActivity.class, opened);
        final TextView subscribe = (TextView) page.findViewById(R.id.sub_top_sub_imgbtn);
        // The button reads sub_has_text while subscribed. Tapping it asks for confirmation in a
        // dialog, and tv_cancel_sub leaves, after which the text must read sub_no_text.
        await(() -> page.getString(R.string.sub_has_text).contentEquals(subscribe.getText()));
        subscribe.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_sub).performClick();
        await(() -> page.getString(R.string.sub_no_text).contentEquals(subscribe.getText()));

        MySubscribeActivity again = open(MySubscribeActivity.class, null);
        final View none = again.findViewById(R.id.view_no_data);
        // Back on the user's subscriptions, view_no_data must show and no Trail Runner row may
        // remain.
        await(() -> none.getVisibility() == View.VISIBLE);
        assertNull(row((ViewGroup) again.findViewById(R.id.xrv_mysubscribe), R.id.tv_mysub_name, "Trail Runner"));
    }

    /** With nothing subscribed yet, a pull after the first subscription lists it. */
    @Test
    public void pullAfterTheFirstSubscriptionListsIt() throws Exception {
        signIn("u3");
        network(ConnectivityManager.TYPE_WIFI);
        MySubscribeActivity mine = open(MySubscribeActivity.class, null);
        final ViewGroup channels = (ViewGroup) mine.findViewById(R.id.xrv_mysubscribe);
        // u3 starts with nothing subscribed, so the empty view shows first.
        await(() -> mine.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        // Publisher 13, Home Studio, is followed straight on the server rather than through the
        // screen, so only a pull can list it; the same address with 0 undoes the follow at the
        // end.
        String set = "https://api.example/v1/subscribe/set?publish_id=13&user_id=u3&token=t-u3&type=";
        assertEquals(200, ((HttpURLConnection) new URL(set + "1").openConnection()).getResponseCode());
        ((XRecyclerView) channels).refresh();
        await(() -> row(channels, R.id.tv_mysub_name, "Home Studio") != null);
        assertEquals(200, ((HttpURLConnection) new URL(set + "0").openConnection()).getResponseCode());
    }

    @Test
    public void publisherPagePagesItsContentsAndPlaysOneInline() throws Exception {
        // Signed out (null) for the whole page.
        signIn(null);
        ScreenTests.playableMedia();
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = publisherPage("11");
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.xrv_sub_sourceinfo);
        await(() -> row(list, R.id.tv_subdetail_video_title, "Omelette in two minutes") != null);
        // Scrolls to the end again inside each await poll, because every page that loads adds rows
        // after the old end; the wait ends when 没有更多了 shows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(list, "没有更多了");
        });

        // Back at the top, the player is looked up inside the Omelette row itself, so it must play
        // inline in that row.
        list.scrollToPosition(0);
        await(() -> row(list, R.id.tv_subdetail_video_title, "Omelette in two minutes") != null);
        final View omelette = row(list, R.id.tv_subdetail_video_title, "Omelette in two minutes");
        omelette.findViewById(R.id.ib_subdetail_play_video).performClick();
        final PriroraPlayer player = (PriroraPlayer) omelette.findViewById(R.id.gome_player);
        await(() -> player.getIsPlaying());
    }

    /** The error page's retry asks for the publisher again. */
    @Test
    public void retryLoadsThePublisher() throws Exception {
        signIn(null);
        // Opened with no network, so the page shows its error view with bt_retry; the network is
        // restored before retry is clicked.
        network(-1);
        final Activity page = publisherPage("12");
        network(ConnectivityManager.TYPE_WIFI);
        page.findViewById(R.id.bt_retry).performClick();
        await(() -> "Trail Runner".contentEquals(((TextView) page.findViewById(R.id.sub_top_user_name_tv)).getText()));
    }

    /** A praise asked for before signing in is sent after it, for the item whose button was tapped. */
    @Test
    public void praiseAskedBeforeSigningInIsSentAfterIt() throws Exception {
        signIn(null);
        network(ConnectivityManager.TYPE_WIFI);
        Activity page = publisherPage("11");
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.xrv_sub_sourceinfo);
        await(() -> row(list, R.id.tv_subdetail_video_title, "Bread without a mixer") != null);
        // Signed out, the praise starts the login screen for a result with request code 1.
        row(list, R.id.tv_subdetail_video_title, "Bread without a mixer").findViewById(R.id.ib_subdetail_praise).performClick();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1, login.requestCode);

        // GlobalConfig gets u1 before the login result is delivered by hand; the Bread row's
        // praise count must then read 1.
        GlobalConfig.isLogin = true;
        GlobalConfig.getInstance().userId = "u1";
        GlobalConfig.getInstance().scn = "t-u1";
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        await(() -> "1".equals(text(row(list, R.id.tv_subdetail_video_title, "Bread without a mixer"), R.id.sub_source_praise_count)));
    }
}
