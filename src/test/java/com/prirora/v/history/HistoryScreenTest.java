/*
 * Drives the watch history screens end to end under Robolectric through the ScreenTests helpers,
 * with the servers of StandIns started once for the class. Each test starts signed out, on Wi-Fi
 * and with playable media, and ScreenTests.close() runs after it. The main scenario plays two
 * contents on a subscribe detail page and sees them in HistoryActivity. It then signs in through
 * LoginActivity, hands the login result back by hand, confirms the merge dialog and deletes
 * everything. The other tests seed the account's history on the server with watched(), or the
 * device's history through UtilsActionCreator, and check resume positions in milliseconds. A last
 * test checks the adapter's insert notification for a later page.
 */
package com.prirora.v.history;

import static com.prirora.v.ScreenTests.await;
import static com.prirora.v.ScreenTests.open;
import static com.prirora.v.ScreenTests.network;
import static com.prirora.v.ScreenTests.row;
import static com.prirora.v.ScreenTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.prirora.v.ScreenTests;
import com.prirora.v.core.R;
import com.prirora.v.history.action.HistoryActionCreator;
import com.prirora.v.history.adapter.HistoryAdapter;
import com.prirora.v.history.model.History;
import com.prirora.v.history.view.HistoryActivity;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.utils.UtilsActionCreator;

import cn.com.prirora.player.widget.PriroraPlayer;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIns;

/**
 * Watch history: the device's while signed out, merged into the account's at sign-in (the sign-in
 * and REST stand-ins of stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once before any test of the class, so all tests share the same running servers.
        StandIns.start();
    }

    @After
    public void leave() {
        // Runs after every test, whether it passed or failed.
        ScreenTests.close();
    }

    @Before
    public void signedOut() {
        // The flag is cleared and signIn(null) is called as well, so both the global flag and the
        // helper's sign-in state start signed out.
        GlobalConfig.isLogin = false;
        signIn(null);
        network(ConnectivityManager.TYPE_WIFI);
        ScreenTests.playableMedia();
    }

    private static void play(ViewGroup list, String title) throws Exception {
        // The list fills asynchronously, so the row is awaited before it is looked up and clicked.
        await(() -> row(list, R.id.tv_subdetail_video_title, title) != null);
        View item = row(list, R.id.tv_subdetail_video_title, title);
        item.findViewById(R.id.ib_subdetail_play_video).performClick();
        PriroraPlayer player = (PriroraPlayer) item.findViewById(R.id.gome_player);
        // play() returns only once this row's own player reports playing, so each content is
        // played before the next step.
        await(() -> player.getIsPlaying());
    }

    @Test
    public void watchTwoSignedOutThenSignInMergeAndDelete() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeSourceDetailActivity.class);
        // Opens the subscribe detail page for publishId 11, where both titles are listed.
        Activity page = open(SubscribeSourceDetailActivity.class, intent.putExtra("publishId", "11"));
        ViewGroup contents = (ViewGroup) page.findViewById(R.id.xrv_sub_sourceinfo);
        play(contents, "Bread without a mixer");
        play(contents, "Omelette in two minutes");

        final HistoryActivity history = open(HistoryActivity.class, null);
        final ViewGroup list = (ViewGroup) history.findViewById(R.id.rv_history_recyclerview);
        // Both rows come from the device's history, because nothing was signed in while they
        // played.
        await(() -> row(list, R.id.content_name, "Bread without a mixer") != null
                && row(list, R.id.content_name, "Omelette in two minutes") != null);

        history.findViewById(R.id.go_login).performClick();
        // go_login starts sign-in for a result, and the intent is captured so that LoginActivity
        // can be built from it.
        ShadowActivity.IntentForResult opened = shadowOf(history).getNextStartedActivityForResult();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened.intent).setup().get();
        ((EditText) login.findViewById(com.cyroza.ecmall.login.R.id.login_username_edit)).setText("ada");
        ((EditText) login.findViewById(com.cyroza.ecmall.login.R.id.login_password_edit)).setText("ada-pass");
        login.findViewById(com.cyroza.ecmall.login.R.id.next_button).performClick();
        // Robolectric does not pass results between activities, so after login finishes its result
        // code and intent are handed to the history screen explicitly.
        await(() -> login.isFinishing());
        shadowOf(history).receiveResult(opened.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The merge is confirmed through the dialog's sure button once the dialog is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        await(() -> history.findViewById(R.id.btn_edit).getVisibility() == View.VISIBLE
                && row(list, R.id.content_name, "Bread without a mixer") != null
                && row(list, R.id.content_name, "Omelette in two minutes") != null
                && history.findViewById(R.id.tip_login).getVisibility() == View.GONE
                // the account's rows (with their server ids), not the device's rows before the merge
                && !TextUtils.isEmpty(ReflectionHelpers.<HistoryAdapter>getField(history, "mHistoryAdapter").getHistoryDatas().get(0).getWebsite_id()));

        // Edit, select all, then delete; success is shown by the empty view, and no row with the
        // first title is left.
        history.findViewById(R.id.btn_edit).performClick();
        history.findViewById(R.id.btn_select_all).performClick();
        history.findViewById(R.id.btn_delete).performClick();
        await(() -> history.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(null, row(list, R.id.content_name, "Bread without a mixer"));
    }

    /** Signed in from the page with nothing watched on the device, the sync shows the account's list. */
    @Test
    public void syncWithNothingOnTheDeviceShowsTheAccountsList() throws Exception {
        // Clears the device's history so that nothing local can be merged.
        new HistoryActionCreator().deleteLocalHistory();
        // Records content 101 at 30 seconds on the server for u2, so the account's list has this
        // one row.
        watched("101", 30);
        HistoryActivity history = open(HistoryActivity.class, null);
        final ViewGroup list = (ViewGroup) history.findViewById(R.id.rv_history_recyclerview);
        await(() -> history.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        history.findViewById(R.id.go_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(history).getNextStartedActivityForResult();
        // Sign-in is simulated by setting GlobalConfig directly instead of driving LoginActivity.
        // The RESULT_OK below then triggers the screen's sync.
        GlobalConfig.isLogin = true;
        GlobalConfig.getInstance().userId = "u2";
        GlobalConfig.getInstance().scn = "t-u2";
        shadowOf(history).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        await(() -> row(list, R.id.content_name, "Omelette in two minutes") != null);
    }

    /** Signed in before any merge, the device's list (positions kept in seconds) resumes where it was. */
    @Test
    public void deviceListWhileSignedInResumesWhereItWas() throws Exception {
        // Two device rows, stored with positions "90" and "0" in seconds.
        UtilsActionCreator.getInstance().insertHistory("102", "5002", "90");
        UtilsActionCreator.getInstance().insertHistory("106", "7003", "0");
        signIn("u2");
        HistoryActivity history = open(HistoryActivity.class, null);
        final ViewGroup list = (ViewGroup) history.findViewById(R.id.rv_history_recyclerview);
        await(() -> row(list, R.id.content_name, "Ridge run at dawn") != null && row(list, R.id.content_name, "Morning kitchen live") != null);
        // The fixed label is compared as it stands, rather than a formatted date.
        assertEquals("已下线", ScreenTests.text(row(list, R.id.content_name, "Morning kitchen live"), R.id.tv_date));
        row(list, R.id.content_name, "Ridge run at dawn").performClick();
        // A position of 90 seconds must be passed on as 90000 milliseconds in the currentPosition
        // extra of the started activity.
        assertEquals(90000, shadowOf(history).getNextStartedActivity().getLongExtra("currentPosition", -1));
    }

    /** u2 watched this content to this many seconds, as the player's history update tells the server. */
    private static void watched(String contentId, int seconds) throws Exception {
        // Uses user u2 with token t-u2, the same pair the sync test puts into GlobalConfig, and
        // the given content id and seconds as the duration.
        HttpURLConnection update = (HttpURLConnection) new URL("https://api.example/v1/history/update?user_id=u2&token=t-u2&id=" + contentId + "&duration=" + seconds).openConnection();
        // Only a 200 answer counts; any other code fails the test before the screen is opened.
        assertEquals(200, update.getResponseCode());
    }

    /** The account's list: a row of a later page resumes where it was, as a row of the first does. */
    @Test
    public void laterPageResumesWhereItWas() throws Exception {
        signIn("u2");
        // IS_LOGIN_MERGE is stored as "0" before the screen opens.
        SharedPrefsUtils.setStringPreference(RuntimeEnvironment.getApplication(), SharedPrefsUtils.IS_LOGIN_MERGE, "0");
        watched("101", 30);
        watched("102", 90);
        HistoryActivity history = open(HistoryActivity.class, null);
        final ViewGroup list = (ViewGroup) history.findViewById(R.id.rv_history_recyclerview);
        await(() -> row(list, R.id.content_name, "Omelette in two minutes") != null);
        // watched again, the first page's last row goes first and the row after it makes page 2
        watched("101", 30);
        // Requests the next page directly instead of scrolling the list.
        history.onLoadMore();
        // Waits until the adapter's item count reaches 2 + 3 once the second page has arrived.
        await(() -> ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount() == 2 + 3);
        // Clicks adapter position 2 with no parent view. The position of 102, watched to 90
        // seconds, must then start playback at 90000 ms.
        history.OnItemClick(null, 2);
        assertEquals(90000, shadowOf(history).getNextStartedActivity().getLongExtra("currentPosition", -1));
    }

    /** A later page of the account's list is announced as rows inserted after the header and the earlier rows. */
    @Test
    public void aLaterPageIsAnnouncedAsInsertedRows() {
        HistoryAdapter adapter = new HistoryAdapter();
        // Starts from two rows; the observer is registered afterwards, so only the later page's
        // notification is recorded.
        adapter.initHistory(new ArrayList<>(Arrays.asList(new History.ListBean(), new History.ListBean())));
        final List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Records each insertion as start+count, so "[3+3]" means three rows inserted at
                // adapter position 3.
                inserted.add(start + "+" + count);
            }
        });
        adapter.loadHistory(Arrays.asList(new History.ListBean(), new History.ListBean(), new History.ListBean()));
        // Position 3 is past the header at 0 and the two earlier rows at 1 and 2; a full data-set
        // change would record nothing here.
        assertEquals("[3+3]", inserted.toString());
    }
}
