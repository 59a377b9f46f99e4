/*
 * Drives the whole app under Robolectric through the App helper: its launch, advance, settle, tap,
 * back and screen calls move it from the splash to MainActivity and its tabs. The tests then
 * assert on the rendered screen text, on found views, on started intents and on the records that
 * the seeded servers keep. A fresh App is built before each test and closed after it, and the
 * static sign-in values in GlobalConfig and AppUtils are cleared so that one test's login does not
 * carry into the next. The seeded servers keep their state for the whole run, so tests that change
 * a subscription or the release record undo the change in finally blocks. Screens reach
 * MainActivity or a playing state only after delayed work, so the helpers poll in bounded loops.
 */
package com.prirora.v.meimiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;
import cn.com.prirora.player.widget.PriroraPlayer;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.push.Push;
import com.cyroza.ecmall.push.PushService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prirora.v.dao.DbCallback;
import com.prirora.v.dao.DbHelper;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.home.model.FirstScreenBean;
import com.prirora.v.service.AppInit;
import com.prirora.v.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import push.PushHttpStub;
import start.App;

/**
 * The start and the main screen through the screens, as the start command runs them (the
 * manifest's Application, the splash, on to the main screen) against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * Rebuilt in setUp for every test. Its app field is the Context passed to preferences, the
     * cache dir and shadowOf, and its standIns field exposes the server records.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        // close() runs first, then the login values are cleared. They are static and are set by
        // signIn and by the tests that write GlobalConfig by hand, so without this reset the next
        // test would start signed in as u3.
        app.close();
        GlobalConfig.isLogin = false;
        AppUtils.setLogin(false);
        AppUtils.setUserId("");
        AppUtils.setToken("");
    }

    /**
     * Launches, then advances the clock one second at a time, at most 20 times (20 s of app time),
     * until MainActivity is current. The assert's message is the current activity, so a start that
     * stops early names the screen it stopped on. Returns the main screen's text.
     */
    private String launchToMain() {
        app.launch();
        for (int i = 0; i < 20 && !(app.current() instanceof MainActivity); i++) {
            app.advance(1000);
        }
        assertTrue(app.current().toString(), app.current() instanceof MainActivity);
        return app.screen();
    }

    /** A seed user that no other test class uses: the stand-ins keep their state for the whole run. */
    private void signIn() {
        // tearDown resets all three values, so a sign-in lasts for one test only.
        AppUtils.setLogin(true);
        AppUtils.setUserId("u3");
        AppUtils.setToken("t-u3");
    }

    /**
     * Looks the list up anew on each call, so a count taken after a refresh reads the adapter the
     * list holds at that moment.
     */
    private RecyclerView.Adapter feed() {
        return ((RecyclerView) app.find("home_recycle_view")).getAdapter();
    }

    @Test
    public void startsThroughTheSplashToTheThreeTabs() {
        // A plain launch must answer the splash first; the next call only polls and does not
        // launch again.
        assertTrue(app.launch() instanceof SplashActivity);
        String home = launchToMainFromSplash();
        // the feed answers the recorded contents, not the live programmes
        assertTrue(home, home.contains("已更新3条内容") && home.contains("Bread without a mixer") && !home.contains("Evening trail talk"));
        // The subscribe tab is read with no sign-in, because tearDown cleared it and this test
        // never signs in.
        app.tap("subscribe");
        String subscribe = app.screen();
        assertTrue(subscribe, subscribe.contains("Kitchen Notes"));
        app.tap("person");
        String mine = app.screen();
        // Signed out, the mine tab shows both the 我的收藏 entry and the 登录 prompt.
        assertTrue(mine, mine.contains("我的收藏") && mine.contains("登录"));
        // a link to the index page starts the same way
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("gome-meimiao://com.prirora.v.meimiao/index.html")));
        // The message argument is evaluated first, so the polling runs before the instanceof check
        // reads the current activity.
        assertTrue(launchToMainFromSplash(), app.current() instanceof MainActivity);
    }

    /**
     * Polls like launchToMain but does not launch, for starts already begun by launch() or open().
     * It returns the text without asserting, so callers check the activity themselves.
     */
    private String launchToMainFromSplash() {
        for (int i = 0; i < 20 && !(app.current() instanceof MainActivity); i++) {
            app.advance(1000);
        }
        return app.screen();
    }

    /** The user refuses the phone-state permission that the splash asks for: the start goes on. */
    @Test
    public void startsWhenThePhoneStatePermissionIsRefused() {
        // Denied before launch, so the splash finds the permission missing when it checks.
        shadowOf(app.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity splash = app.launch();
        // The shadow only records the splash's request, so the refusal is delivered by hand with
        // the request's own code and permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(launchToMainFromSplash(), app.current() instanceof MainActivity);
    }

    /** A first-screen ad that comes without its picture is not shown: the start goes on. */
    @Test
    public void startsPastAFirstScreenAdWithoutAPicture() {
        SplashActivity splash = (SplashActivity) app.launch();
        // The bean has mid, title and type but no picture field, and is handed to the splash as a
        // splash_firstscreen_ad store change.
        AbstractModel<FirstScreenBean> ad = new AbstractModel<>();
        ad.setData(new Gson().fromJson("{\"mid\":\"101\",\"title\":\"Spring sale\",\"type\":\"1\"}", FirstScreenBean.class));
        splash.onLoading(new StoreChange("splash_firstscreen_ad", ad));
        assertTrue(launchToMainFromSplash(), app.current() instanceof MainActivity);
    }

    @Test
    public void startsWithoutNetwork() {
        // Set before launch, so the whole start runs without network; the home screen must still
        // be reached and show 重试.
        app.offline();
        String home = launchToMain();
        assertTrue(home, home.contains("重试"));
    }

    @Test
    public void homeFeedRefreshesAndLoadsMore() {
        launchToMain();
        // If the first page shows N rows, a refresh must leave N + 3 and a load at the end N + 6.
        // The new rows are added to the shown ones rather than replacing them.
        int shown = feed().getItemCount();
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) app.find("home_recycle_view")).refresh();
        app.settle();
        assertEquals(shown + 3, feed().getItemCount());
        RecyclerView list = (RecyclerView) app.find("home_recycle_view");
        // Scrolling to the last adapter position starts the load of more rows; settle lets the
        // answer land before the count.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.settle();
        assertEquals(shown + 6, feed().getItemCount());
    }

    @Test
    public void playsAVideoInTheFeed() {
        launchToMain();
        // The player must be visible and sit two levels below the prirora_item_player row, so it
        // plays inside the feed row itself.
        app.tap("ib_home_play_video");
        View row = app.find("prirora_item_player");
        PriroraPlayer player = (PriroraPlayer) app.find("gome_player");
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(row, ((View) player.getParent()).getParent());
    }

    @Test
    public void praisesAndCollectsARow() {
        signIn();
        launchToMain();
        TextView praises = (TextView) app.find("parse_count");
        // parseInt needs the shown count to be a plain number. After the signed-in thumb tap it
        // must rise by exactly one, for example 7 becomes 8.
        int before = Integer.parseInt(praises.getText().toString());
        app.tap("ib_home_thumb");
        assertEquals(String.valueOf(before + 1), ((TextView) app.find("parse_count")).getText().toString());
        // The store tap must leave 收藏成功 on the screen.
        app.tap("ib_home_store");
        String screen = app.screen();
        assertTrue(screen, screen.contains("收藏成功"));
    }

    @Test
    public void titleButtonsOpenSearchAllSubscriptionsAndLive() {
        signIn();
        launchToMain();
        // tap answers the activity it led to, so its simple class name identifies the screen; each
        // back() returns to the main screen before the next button.
        assertEquals("QueryActivity", app.tap("ib_search").getClass().getSimpleName());
        app.back();
        assertEquals("LiveVideoActivity", app.tap("tv_title_left").getClass().getSimpleName());
        app.back();
        // These taps are made in this order; btn_all_sub is then tapped on the screen they lead
        // to.
        app.tap("subscribe");
        app.tap("sub_tvbtn");
        app.tap("sub_check_logine_data");
        assertEquals("SubscribAllActivity", app.tap("btn_all_sub").getClass().getSimpleName());
    }

    /** u3 follows ("1") or leaves ("0") Kitchen Notes, as the publisher's subscribe button does. */
    private static void followKitchenNotes(String type) throws Exception {
        // Publisher 11 is Kitchen Notes. The request goes straight to the server, outside the app,
        // and any answer other than 200 fails the test at once.
        HttpURLConnection set = (HttpURLConnection) new URL("https://api.example/v1/subscribe/set?user_id=u3&token=t-u3&publish_id=11&type=" + type).openConnection();
        assertEquals(200, set.getResponseCode());
    }

    /** Signed in from the subscribe tab's 登录 row, the tab shows the feed; a row not playing opens at its start. */
    @Test
    public void signsInFromTheSubscribeTabToTheFeedWhoseRowsOpenAtTheirStart() throws Exception {
        // Followed before launch, so the subscribe feed has Kitchen Notes' contents; finally
        // undoes the follow because the server keeps it after this test.
        followKitchenNotes("1");
        try {
            launchToMain();
            app.tap("subscribe");
            app.tap("btn_sub_login");
            // The login screen's work is done by hand: GlobalConfig gets u3's id and token, then
            // back() answers RESULT_OK to the subscribe tab, as a finished login would.
            GlobalConfig.isLogin = true;
            GlobalConfig.getInstance().userId = "u3";
            GlobalConfig.getInstance().scn = "t-u3";
            app.back(Activity.RESULT_OK, new Intent());
            // newest first: Bread without a mixer plays, Omelette in two minutes opens
            RecyclerView feed = (RecyclerView) app.find("rv_sub_logined_view");
            app.tap("ib_sublogined_play_video");
            // Three seconds of playback, so the first row is playing when the other row is opened.
            app.advance(3000);
            // Turned off before the click, as in aPushedDetailLinkOpensTheDetail, and the started
            // intent is then read from the shadow application.
            app.follow = false;
            // This row is not the one playing, so currentPosition must be 0. The -1 default would
            // mean the extra was never sent.
            feed.findViewHolderForAdapterPosition(2).itemView.findViewById(com.prirora.v.core.R.id.rl_description_root).performClick();
            assertEquals(0, shadowOf(app.app).getNextStartedActivity().getLongExtra("currentPosition", -1));
        } finally {
            followKitchenNotes("0");
        }
    }

    @Test
    public void mineTabOpensItsScreens() {
        launchToMain();
        app.tap("person");
        // Signed out, the user name row opens LoginActivity; each back() returns to the mine tab
        // before the next button.
        assertEquals("LoginActivity", app.tap("tv_user_name").getClass().getSimpleName());
        app.back();
        assertEquals("HelpActivity", app.tap("bt_host_help").getClass().getSimpleName());
        app.back();
        assertEquals("SettingsActivity", app.tap("bt_host_settings").getClass().getSimpleName());
        app.back();
        assertEquals("HistoryActivity", app.tap("bt_host_history").getClass().getSimpleName());
        app.back();
        // The sign-in comes only after launch, so the rows above are tapped signed out and the
        // collection and subscription rows signed in.
        signIn();
        assertEquals("MyCollectionActivity", app.tap("bt_host_store").getClass().getSimpleName());
        app.back();
        assertEquals("MySubscribeActivity", app.tap("bt_host_subscribe").getClass().getSimpleName());
    }

    @Test
    public void opensTheAdPage() {
        // the stand-in serves its first-screen ads in turn: the splash shows the sale page's
        for (int turn = 0; turn < 3 && !"1".equals(SharedPreferencesUtil.getData(app.app, "adtype", "")); turn++) {
            // At most three restarts until the saved adtype is "1". Each close and launch gives a
            // new splash, which takes the next ad in turn.
            app.close();
            app.launch();
        }
        // If no turn reached type 1, the loop ends quietly and the tap or the asserts fail here.
        app.tap("iv_ad_view");
        assertTrue(app.current() instanceof AdActivity);
        assertTrue(app.screen(), app.screen().contains("Spring sale"));
    }

    @Test
    public void showsTheCachedAdWithACountdownOfflineAndSkipsIt() throws Exception {
        // the copy of the ad picture that an earlier start kept
        File kept = new File(app.app.getCacheDir(), "ad.jpg");
        // A 64×64 JPEG is written to the cache and its path saved under map, so the offline splash
        // has a kept picture to show.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", kept);
        SharedPreferencesUtil.saveData(app.app, "map", kept.getPath());
        app.offline();
        app.launch();
        app.advance(3000);
        String splash = app.screen();
        // After 3 s of app time, either 跳过 5 or 跳过 4 passes, so a one-second difference in when
        // the count began does not fail the test.
        assertTrue(splash, splash.contains("跳过 5") || splash.contains("跳过 4"));
        // The skip tap must go straight to MainActivity.
        assertTrue(app.tap("rl_skip_ad") instanceof MainActivity);
    }

    @Test
    public void sendsFeedbackWithThePicturesLeftAndRefusesAnEmptyText() throws Exception {
        launchToMain();
        app.tap("person");
        app.tap("bt_host_help");
        app.tap("bt_post_image");
        // The empty text must be refused with 反馈内容不能为空 before any picture is picked.
        assertTrue(app.screen().contains("反馈内容不能为空"));
        ArrayList<String> pictures = new ArrayList<>();
        // Three 400×300 JPEGs in the cache serve as the picked files.
        for (int i = 0; i < 3; i++) {
            File file = new File(app.app.getCacheDir(), "picked" + i + ".jpg");
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
            pictures.add(file.getPath());
        }
        assertEquals("ImageSelectorActivity", app.tap("to_select_activity").getClass().getSimpleName());
        // The selector's answer is returned by hand, with select_result holding the three paths.
        app.back(Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", pictures));
        // One picture is removed, so two are left: img_urls must split on commas into 2 parts.
        app.tap("delete_image");
        ((EditText) app.find("et_help_content")).setText("The sound drops out");
        // The record count before sending; the new feedback is read at this index, so records left
        // by earlier tests do not matter.
        int sent = app.standIns.rest.feedback.size();
        app.tap("bt_post_image");
        // the server's answer reaches the screen after the stand-in holds the feedback; a toast
        // shows in one screen() only
        String screen = "";
        for (int i = 0; i < 40 && !screen.contains("信息上传成功"); i++) {
            app.settle();
            screen = app.screen();
        }
        // If the toast never showed, the record is still read here, and the last assert reports
        // the final screen.
        JsonObject feedback = app.standIns.rest.feedback.get(sent);
        assertEquals("The sound drops out", feedback.get("content").getAsString());
        assertEquals(2, feedback.get("img_urls").getAsString().split(",").length);
        assertTrue(screen, screen.contains("信息上传成功"));
    }

    @Test
    public void showsTheUpdateDialogWhenAppInitSaysSo() {
        // The seeded release record is edited in place. latest_version and min_version are saved
        // first and restored in finally, because later tests read the same record.
        JsonObject release = app.standIns.seed.raw.getAsJsonObject("app");
        String latest = release.get("latest_version").getAsString();
        String min = release.get("min_version").getAsString();
        // With 1.2.0 as latest the app counts as older, so the first start must show the skippable
        // prompt with 以后再说.
        release.addProperty("latest_version", "1.2.0");
        try {
            // older than the latest: a prompt that can wait
            launchToMain();
            assertTrue(app.screen(), app.screen().contains("以后再说"));
            app.tap("dialog_btn_cancel");
            app.close();
            // Raising min_version as well, the second start's dialog must show 发现新版本 and 立即更新.
            release.addProperty("min_version", "1.2.0");
            launchToMain();
        } finally {
            release.addProperty("latest_version", latest);
            release.addProperty("min_version", min);
        }
        // Read after the finally block, so the screen is still the one from the second start.
        String main = app.screen();
        assertTrue(main, main.contains("发现新版本") && main.contains("立即更新"));
        Activity shown = app.current();
        // Confirming the compulsory update must finish the main screen; setAppInit(null) then
        // clears the app-init answer for the next test.
        app.tap("dialog_btn_sure");
        assertTrue(shown.isFinishing());
        AppUtils.setAppInit(null);
    }

    /** An app-init answer without an upgrade offer opens the main screen at once. */
    @Test
    public void opensTheMainScreenWhenAppInitOffersNoUpgrade() {
        // The AppInit has code 200 and only server_time in its data, with no upgrade fields.
        // MainActivity is opened without the splash, and the home list must exist before any clock
        // advance.
        AppUtils.setAppInit(new Gson().fromJson("{\"code\":200,\"data\":{\"server_time\":1}}", AppInit.class));
        try {
            app.open(new Intent(app.app, MainActivity.class));
            assertNotNull(app.screen(), app.find("home_recycle_view"));
        } finally {
            AppUtils.setAppInit(null);
        }
    }

    @Test
    public void settingsTurnsPushOffAndTellsThePushServer() throws Exception {
        launchToMain();
        app.tap("person");
        app.tap("bt_host_settings");
        // The switch label reads (on) at first; the count taken before the tap is the index where
        // the report of the change lands.
        assertTrue(app.screen(), app.screen().contains("接收推送消息 (on)"));
        int sent = PushHttpStub.start().statistics.size();
        app.tap("sw_push_notification");
        // The notification_set preference turns N at once, while the report and the push state
        // arrive later, hence the polling loops.
        assertEquals("N", PreferenceUtils.getSharePreferfence(app.app).getString("notification_set", ""));
        for (int i = 0; i < 20 && PushHttpStub.start().statistics.size() == sent; i++) {
            app.settle();
        }
        assertEquals("N", PushHttpStub.start().statistics.get(sent).get("status").getAsString());
        assertFalse(app.app.getSharedPreferences(PushService.TAG, 0).getBoolean(PushService.PUSHSTATE, true));
        // off logs out of the push connection, on logs in again
        String clientId = Push.getClientId(app.app);
        for (int i = 0; i < 20 && PushHttpStub.start().tcp.isOnline(clientId); i++) {
            app.settle();
        }
        assertFalse(PushHttpStub.start().tcp.isOnline(clientId));
        app.tap("sw_push_notification");
        assertTrue(app.app.getSharedPreferences(PushService.TAG, 0).getBoolean(PushService.PUSHSTATE, false));
        for (int i = 0; i < 20 && !PushHttpStub.start().tcp.isOnline(clientId); i++) {
            app.settle();
        }
        assertTrue(PushHttpStub.start().tcp.isOnline(clientId));
    }

    @Test
    public void aPushedDetailLinkOpensTheDetail() {
        // A push-style intent to the splash carrying a message id, a title and a scheme link to
        // detail 101.
        Intent push = new Intent(app.app, SplashActivity.class).putExtra("MESSAGE_ID", "m1").putExtra("TITLE", "New")
                .putExtra("PUSH_SCHEME_URL", "gome-meimiao://com.prirora.v.meimiao/v/101.html");
        // Turned off, so the started detail intent is read from the shadow application.
        app.follow = false;
        app.open(push);
        Intent detail = shadowOf(app.app).getNextStartedActivity();
        // The link must become an ImageTextActivity start that carries 101 as recommendId.
        assertEquals("com.prirora.v.imagetext.view.ImageTextActivity", detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("recommendId"));
    }

    /** Plays the feed row at this adapter position (row 0 is the list's header) and answers its title. */
    private String play(RecyclerView list, int row) throws Exception {
        // Scrolling first binds the row, since findViewHolderForAdapterPosition returns null for a
        // position that has no laid-out holder.
        list.scrollToPosition(row);
        app.settle();
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        item.findViewById(com.prirora.v.core.R.id.ib_home_play_video).performClick();
        PriroraPlayer player = null;
        // Up to 20 settles, looking the player up by id again each time until it is found and
        // playing.
        for (int i = 0; i < 20 && (player == null || !player.getIsPlaying()); i++) {
            app.settle();
            player = (PriroraPlayer) app.find("gome_player");
        }
        // If no player was ever found, player is null and this line throws instead of asserting.
        assertTrue(app.screen(), player.getIsPlaying());
        return ((TextView) item.findViewById(com.prirora.v.core.R.id.tv_video_title)).getText().toString();
    }

    @Test
    public void playingAnotherRowKeepsTheHistoryOfTheVideoThatWasPlaying() throws Exception {
        launchToMain();
        // The histroy table is emptied, so only this test's plays are counted.
        DbHelper.getInstance().deleteAll("histroy");
        RecyclerView list = (RecyclerView) app.find("home_recycle_view");
        // rows 1 and 3 (data 0 and 2) show recorded videos of the stand-in's feed, as all its rows do
        String first = play(list, 1);
        play(list, 3);
        // The callback adds on the database's thread while the test thread reads, hence the
        // concurrent list.
        final List<String> kept = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 20 && kept.isEmpty(); i++) {
            app.settle();
            // the answer comes on the database's thread: each query is awaited, so none adds twice
            final CountDownLatch answered = new CountDownLatch(1);
            DbHelper.getInstance().query("SELECT content_id FROM histroy", new DbCallback<Cursor>() {
                @Override
                public void onQuery(Cursor history) {
                    while (history.moveToNext()) {
                        kept.add(history.getString(0));
                    }
                    answered.countDown();
                }

                @Override
                public void onError(Throwable e) {
                    answered.countDown();
                }
            });
            assertTrue(answered.await(10, TimeUnit.SECONDS));
        }
        // Exactly one record: starting row 3 kept the history of row 1's video, and row 3, still
        // playing, has none yet.
        assertEquals(1, kept.size());
        // the title of a recommended row starts with the place of its icon
        String title = app.standIns.seed.contents.get(kept.get(0)).get("title").getAsString();
        // endsWith, because the shown title carries a prefix before the seeded title.
        assertTrue(first + " / " + title, first.endsWith(title));
        // row 3's video (two minutes, as long as the media) to its end: its play button starts it
        // over, and the row opens its detail after the player's release
        app.advance(121000);
        play(list, 3);
        // After the replay, a click on the row's root must open ImageTextActivity, which settle
        // answers.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(com.prirora.v.core.R.id.root_view).performClick();
        assertEquals("ImageTextActivity", app.settle().getClass().getSimpleName());
    }
}
