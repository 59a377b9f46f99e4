/*
 * Drives ImageTextActivity under Robolectric as the feed opens it, with the StandIns servers
 * started once for the class. start() builds each screen and keeps its controller in opened, and
 * closeAll() pauses, stops and destroys every one after each test. open() waits until the list
 * holds its fixed rows plus the expected comments. It then measures and lays out a very tall list,
 * so every row is bound and its views can be found. The tests cover the article content, posting
 * and paging comments, the praise, collect, subscribe and share actions, landscape before loading,
 * and the offline page.
 */
package com.prirora.v.imagetext.view;

import static com.prirora.v.ScreenTests.await;
import static com.prirora.v.ScreenTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prirora.player.widget.PriroraPlayer;
import com.prirora.v.ScreenTests;
import com.prirora.v.comment.action.CommentCreator;
import com.prirora.v.core.R;
import com.prirora.v.flux.dispatcher.ViewListener;
import com.prirora.v.flux.store.Store;
import com.prirora.v.flux.store.StoreChange;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import standin.StandIns;

/**
 * The detail screen as the feed opens it, against the REST stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTextActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Static so that closeAll() can reach every controller of the test; start() adds to it, and
     * closeAll() clears it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signedOut() {
        signIn(null);
    }

    /** Screens left open would go on taking the actions of later tests. */
    @After
    public void close() {
        closeAll();
    }

    private static void closeAll() {
        for (ActivityController<?> controller : opened) {
            // Lifecycle steps in the order Android requires; destroying a screen still resumed
            // would skip its pause and stop.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the screen is live when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Rows of the list: header, body, tags, products, comment head, the comments, and the list's own two. */
    private static RecyclerView open(ImageTextActivity[] activity, String id, int comments) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTextActivity.class)
                .putExtra("recommendId", id);
        activity[0] = start(ImageTextActivity.class, intent);
        final RecyclerView list = (RecyclerView) activity[0].findViewById(R.id.rv_im_view);
        // With 2 comments the count must be 5 + 2 + 2 = 9, with 5 rows before the comments and 2
        // after them.
        await(() -> list.getAdapter().getItemCount() == 5 + comments + 2);
        // An exact 1080 by 20000 size lets every row be laid out at once, so findViewById can find
        // views inside rows that a short screen would not bind.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void articleShowsBodyTagsProductsAndComments() throws Exception {
        // Wi-Fi and playable media are set, so the article's player can start.
        ScreenTests.network(ConnectivityManager.TYPE_WIFI);
        ScreenTests.playableMedia();
        ImageTextActivity[] activity = new ImageTextActivity[1];
        open(activity, "101", 2);
        assertEquals("Omelette in two minutes", ((TextView) activity[0].findViewById(R.id.tv_imagetext_title)).getText().toString());
        // One tag view and one product, as given by content 101.
        assertEquals(1, ((LinearLayout) activity[0].findViewById(R.id.ll_container_tag)).getChildCount());
        assertEquals(1, ((RecyclerView) activity[0].findViewById(R.id.rv_product_view)).getAdapter().getItemCount());
        // The first comment row shown carries this text.
        assertEquals("More butter", ((TextView) activity[0].findViewById(R.id.tv_comment_cotent)).getText().toString());
        assertEquals(View.VISIBLE, activity[0].findViewById(R.id.imagetext_gome_player).getVisibility());
        // at the video's end (then leaving and coming back) the thumbnail's play button shows and plays it again
        PriroraPlayer player = activity[0].findViewById(R.id.imagetext_gome_player);
        await(player::getIsPlaying);
        // Advances the main Looper's clock by 121 seconds, past the end of the video; the pause
        // and resume then leave and come back to the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        opened.get(0).pause().resume();
        assertTrue(activity[0].findViewById(R.id.iv_thumb).isShown() && activity[0].findViewById(R.id.ib_home_play_video).isShown());
        activity[0].findViewById(R.id.ib_home_play_video).performClick();
        await(player::getIsPlaying);
    }

    @Test
    public void postedCommentShowsFirst() throws Exception {
        signIn("u1");
        ImageTextActivity[] activity = new ImageTextActivity[1];
        final RecyclerView list = open(activity, "102", 1);
        ((TextView) activity[0].findViewById(R.id.et_send_comment)).setText("Trail shoes, size 42");
        activity[0].findViewById(R.id.tv_comment_send).performClick();
        // 5 + 2 + 2: the article's one comment and the one just posted, after the 5 fixed rows.
        await(() -> list.getAdapter().getItemCount() == 5 + 2 + 2);
        // Laid out again, so the new first comment row is bound before its text is read.
        list.layout(0, 0, 1080, 20000);
        assertEquals("Trail shoes, size 42", ((TextView) activity[0].findViewById(R.id.tv_comment_cotent)).getText().toString());
    }

    @Test
    public void loadMoreBringsTheNextPageOfTheArticlesComments() throws Exception {
        signIn("u1");
        // The comments are posted through a separate creator and store, and each answer is awaited
        // before the next post, so all 11 exist before the screen opens.
        CommentCreator poster = new CommentCreator();
        Store store = new Store();
        final List<StoreChange> posted = new ArrayList<>();
        ViewListener view = posted::add;
        poster.getDispatcher().subscribeStore(store);
        store.register(view);
        for (int i = 0; i < 11; i++) {
            final int count = i + 1;
            poster.postCommentResults("bread " + i, "103");
            await(() -> posted.size() == count);
        }
        // Unsubscribed so that later actions do not reach this temporary store.
        store.unregister(view);
        poster.getDispatcher().unsubscribeStore(store);
        ImageTextActivity[] activity = new ImageTextActivity[1];
        // The first page brings 10 of the 11 comments.
        final RecyclerView list = open(activity, "103", 10);
        activity[0].loadingListener.onLoadMore();
        // After load more, all 11 comments are listed, between the 5 rows before them and the 2
        // after them.
        await(() -> list.getAdapter().getItemCount() == 5 + 11 + 2);
    }

    @Test
    public void praiseCollectSubscribeAndShare() throws Exception {
        signIn("u1");
        ImageTextActivity[] activity = new ImageTextActivity[1];
        open(activity, "101", 2);
        final TextView praises = (TextView) activity[0].findViewById(R.id.tv_praise_count);
        String before = praises.getText().toString();
        activity[0].findViewById(R.id.ib_text_thumb).performClick();
        // The praise counter must change from the value read before the tap.
        await(() -> !praises.getText().toString().equals(before));
        activity[0].findViewById(R.id.ib_text_store).performClick();
        activity[0].findViewById(R.id.tv_image_subscribe).performClick();
        // The subscribe button stops being clickable once the subscription has succeeded.
        await(() -> !activity[0].findViewById(R.id.tv_image_subscribe).isClickable());
        activity[0].findViewById(R.id.ib_text_share).performClick();
        // Idling runs posted work, so the share dialog is showing before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Turned to landscape while its article has not loaded (here it never does), the player goes full screen. */
    @Test
    public void landscapeBeforeTheArticleHasLoaded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTextActivity.class)
                .putExtra("recommendId", "100").putExtra("videoid", "5001");
        ImageTextActivity activity = start(ImageTextActivity.class, intent);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is delivered by a direct call instead of a recreate, so the
        // same instance and its player are checked.
        activity.onConfigurationChanged(landscape);
        assertTrue(((PriroraPlayer) activity.findViewById(R.id.imagetext_gome_player)).isFullScreen());
    }

    @Test
    public void offlineArticleShowsItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTextActivity.class)
                .putExtra("recommendId", "101").putExtra("is_outline", "0");
        ImageTextActivity activity = start(ImageTextActivity.class, intent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_wifi_empty).getVisibility());
        // The empty tip must show this fixed text, and the bottom comment bar must be hidden.
        assertEquals("页面不存在", ((TextView) activity.findViewById(R.id.tv_empty_tip)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_comment_layout).getVisibility());
    }
}
