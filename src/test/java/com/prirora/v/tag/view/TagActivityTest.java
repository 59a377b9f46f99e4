/*
 * Drives TagActivity under Robolectric against the servers that StandIns starts, with the
 * ScreenTests helpers opening the screen, waiting with await for a condition and finding text with
 * shows. Each test opens the activity with a tagId extra and waits until the list's adapter holds
 * the expected number of rows. The tests then check paging and opening one item, an error
 * delivered to onLoading, and a praise the server already holds. signIn sets the user for the
 * praise test, and ScreenTests.close runs after each test.
 */
package com.prirora.v.tag.view;

import static com.prirora.v.ScreenTests.await;
import static com.prirora.v.ScreenTests.open;
import static com.prirora.v.ScreenTests.shows;
import static com.prirora.v.ScreenTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirora.v.ScreenTests;
import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.imagetext.view.ImageTextActivity;
import com.prirora.v.tag.model.TagListBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;


/**
 * The contents of one tag against the REST stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once, before all tests of the class, so every test talks to the same servers.
        StandIns.start();
    }

    @After
    public void close() {
        ScreenTests.close();
    }

    @Test
    public void tagListsItsContentsPagesAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tagId", "21");
        TagActivity activity = open(TagActivity.class, intent);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_tag_recyclerview);
        // header, two videos and a live of "Cooking", and the list's own two rows
        await(() -> list.getAdapter().getItemCount() == 1 + 3 + 2);
        assertEquals("Cooking", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Laying the list out 1080 by 20000 px makes it tall enough that the rows, the footer
        // included, exist as child views. Only then can getChildAt and findViewById below reach
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // page 2 is empty: the list says it has no more
        activity.loadingListener.onLoadMore();
        // Each poll lays the list out again so the footer view reflects the current state. The
        // last child is taken as the footer; it must be a ViewGroup showing the no-more text.
        await(() -> {
            list.layout(0, 0, 1080, 20000);
            View footer = list.getChildAt(list.getChildCount() - 1);
            return footer instanceof android.view.ViewGroup && shows(footer, "没有更多了");
        });
        // findViewById returns the first view with this id, so the click lands on the first
        // content row. That row is the one expected to open video 5003.
        activity.findViewById(R.id.rl_tag_root).performClick();
        // Robolectric records the intent passed to startActivity, and this reads it back without
        // starting anything.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageTextActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(true, opened.hasExtra("recommendId"));
        assertEquals("5003", opened.getStringExtra("videoid"));
    }

    /** A page that fails to load leaves the list as it was. */
    @Test
    public void aPageThatFailsToLoadLeavesTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tagId", "21");
        TagActivity activity = open(TagActivity.class, intent);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_tag_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1 + 3 + 2);
        // A model holding only an exception, sent as a "tag_more" change straight to onLoading,
        // stands for a failed page without asking the server.
        AbstractModel<TagListBean> failed = new AbstractModel<>();
        failed.setException(new java.io.IOException("connection reset"));
        activity.onLoading(new StoreChange<>("tag_more", failed));
        // onLoading was called on this thread, so the count can be checked at once, with no await.
        assertEquals(1 + 3 + 2, list.getAdapter().getItemCount());
    }

    /** The server already holds the praise (praised on another device): the row shows it praised. */
    @Test
    public void praiseAnsweredDataExitedShowsThePraise() throws Exception {
        // The praises sent below carry user_id u1, the user signed in here.
        signIn("u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tagId", "22");
        TagActivity activity = open(TagActivity.class, intent);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_tag_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1 + 2 + 2);
        // Videos 102 and 105 are praised by direct HTTP requests outside the app, so the rows
        // already shown do not know of these praises.
        for (String id : new String[]{"102", "105"}) {
            java.net.HttpURLConnection praise = (java.net.HttpURLConnection) new java.net.URL(
                    "https://api.example/v1/video/praise?type=1&user_id=u1&token=t-u1&video_id=" + id).openConnection();
            assertEquals(200, praise.getResponseCode());
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // This is the first row's thumb button. Tapping it asks for a praise the server already
        // has, and the row is still expected to end up showing praise_press.
        final android.widget.ImageButton thumb = (android.widget.ImageButton) activity.findViewById(R.id.ib_tag_thumb);
        thumb.performClick();
        await(() -> {
            list.layout(0, 0, 1080, 20000);
            android.widget.ImageButton shown = (android.widget.ImageButton) activity.findViewById(R.id.ib_tag_thumb);
            // getCreatedFromResId tells which drawable resource the shown image was made from.
            return shown.getDrawable() != null && shadowOf(shown.getDrawable()).getCreatedFromResId() == R.drawable.praise_press;
        });
        // Signing out keeps u1 from carrying over into other tests. This line is not reached if an
        // assertion above fails.
        signIn(null);
    }
}
