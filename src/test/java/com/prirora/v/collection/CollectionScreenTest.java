/*
 * End-to-end Robolectric test of collecting videos on a publisher's page and deleting them in
 * MyCollectionActivity, with StandIns started once for the class. As user u2 on Wi-Fi, it opens
 * publisher 11's page, collects two videos, and waits for a toast after each. Then it checks that
 * the collection screen lists both with a count of 2 and shows the offline refresh toast. Next it
 * deletes one row in edit mode, and finally deletes the rest with select all until the empty view
 * shows. Every step that depends on loading or a server reply waits through ScreenTests.await.
 */
package com.prirora.v.collection;

import static com.prirora.v.ScreenTests.await;
import static com.prirora.v.ScreenTests.open;
import static com.prirora.v.ScreenTests.network;
import static com.prirora.v.ScreenTests.row;
import static com.prirora.v.ScreenTests.signIn;
import static com.prirora.v.ScreenTests.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.prirora.v.ScreenTests;
import com.prirora.v.collection.view.MyCollectionActivity;
import com.prirora.v.core.R;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * The collection against the REST stand-in (stubs/server): items collected on a publisher's page.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreenTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void leave() {
        // Destroys the screen opened last, so the next test does not start beside a resumed screen
        // from this one.
        ScreenTests.close();
    }

    @Test
    public void collectTwoThenDeleteOneInEditModeThenAll() throws Exception {
        signIn("u2");
        network(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeSourceDetailActivity.class);
        // The page shows the videos of the publisher whose publishId extra is 11.
        Activity page = open(SubscribeSourceDetailActivity.class, intent.putExtra("publishId", "11"));
        final ViewGroup contents = (ViewGroup) page.findViewById(R.id.xrv_sub_sourceinfo);
        // Waits until a row for this title is bound, scrolling through the list if needed, before
        // any tap.
        await(() -> row(contents, R.id.tv_subdetail_video_title, "Omelette in two minutes") != null);
        row(contents, R.id.tv_subdetail_video_title, "Bread without a mixer").findViewById(R.id.ib_subdetail_store).performClick();
        // The toast count is cumulative over the test, so the second collect waits for 2. Each
        // collect is awaited before the next one, so the two requests do not overlap.
        await(() -> ShadowToast.shownToastCount() == 1);
        row(contents, R.id.tv_subdetail_video_title, "Omelette in two minutes").findViewById(R.id.ib_subdetail_store).performClick();
        await(() -> ShadowToast.shownToastCount() == 2);

        // Opening the collection closes the publisher page first.
        final Activity collection = open(MyCollectionActivity.class, null);
        final ViewGroup list = (ViewGroup) collection.findViewById(R.id.rv_collection);
        await(() -> row(list, R.id.tv_collection_title, "Bread without a mixer") != null
                && row(list, R.id.tv_collection_title, "Omelette in two minutes") != null);
        // Reads the first tv_collection_count found in the list's tree.
        assertEquals("2", text(list, R.id.tv_collection_count));
        // With no active network, the refresh toasts net_broken at once, so no wait is needed.
        // Wi-Fi is restored before editing so that the deletes can reach the server.
        network(-1);
        ((XRecyclerView) list).refresh();
        assertEquals(collection.getString(R.string.net_broken), ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_WIFI);

        collection.findViewById(R.id.btn_edit).performClick();
        // Edit mode shows each row's check box. Waiting for it keeps the row tap below from
        // landing before the rows are rebound in edit mode.
        await(() -> row(list, R.id.tv_collection_title, "Bread without a mixer").findViewById(R.id.cb_collection_check).isShown());
        // Tapping the row selects it, so delete removes only this one.
        row(list, R.id.tv_collection_title, "Bread without a mixer").performClick();
        collection.findViewById(R.id.btn_delete).performClick();
        await(() -> row(list, R.id.tv_collection_title, "Bread without a mixer") == null);
        // The count updates on its own after the row goes, so it is awaited rather than asserted.
        await(() -> "1".equals(text(list, R.id.tv_collection_count)));
        assertEquals(View.VISIBLE, row(list, R.id.tv_collection_title, "Omelette in two minutes").getVisibility());

        collection.findViewById(R.id.btn_edit).performClick();
        await(() -> row(list, R.id.tv_collection_title, "Omelette in two minutes").findViewById(R.id.cb_collection_check).isShown());
        // Select all followed by delete removes the last row, and the empty view shows once
        // nothing is left.
        collection.findViewById(R.id.btn_select_all).performClick();
        collection.findViewById(R.id.btn_delete).performClick();
        await(() -> collection.findViewById(R.id.view_collect_no_data).getVisibility() == View.VISIBLE);
    }
}
