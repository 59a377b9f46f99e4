/*
 * Checks HomeAdapter directly under Robolectric, with no screen: it rebinds one holder from a row
 * without a publisher to a row with one, and it records the insert notification when a second page
 * is appended.
 */
package com.prirora.v.home.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.prirora.v.core.R;
import com.prirora.v.model.ContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeAdapterTest {

    /** A row's view that showed a video without a publisher shows the publisher of the next one. */
    @Test
    public void aReusedRowShowsThePublisherAgain() {
        // The two arguments after the context are passed as null; only binding and notifications
        // are exercised.
        HomeAdapter adapter = new HomeAdapter(RuntimeEnvironment.getApplication(), null, null);
        List<ContentBean> rows = new ArrayList<>();
        // The first row has no publisher key, so Gson leaves its publisher null.
        rows.add(new Gson().fromJson("{\"title\":\"a\",\"image\":\"https://video.example/a.jpg\"}", ContentBean.class));
        rows.add(new Gson().fromJson("{\"title\":\"b\",\"image\":\"https://video.example/b.jpg\",\"publisher\":{\"name\":\"Kitchen notes\"}}", ContentBean.class));
        adapter.addMoreItem(rows);
        // View type 0 with a bare FrameLayout as parent gives one VideoHolder, which is then
        // reused for both rows.
        HomeAdapter.VideoHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        // Binding the same holder to row 1 after row 0 reproduces a recycled view; the publisher
        // layout must become visible again.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.publisher_layout).getVisibility());
    }

    /** A page loaded onto the feed is announced as rows inserted after the refresh header and the earlier rows. */
    @Test
    public void aLoadedPageIsAnnouncedAsInsertedRows() {
        HomeAdapter adapter = new HomeAdapter(RuntimeEnvironment.getApplication(), null, null);
        // Two rows first, then three more: header at 0 and rows at 1 and 2, so the new rows are
        // expected to start at position 3.
        adapter.addMoreItem(page(2));
        final List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        adapter.addMoreItem(page(3));
        assertEquals("[3+3]", inserted.toString());
    }

    /**
     * Builds size empty ContentBean objects; their content does not matter for counting positions.
     */
    private static List<ContentBean> page(int size) {
        List<ContentBean> page = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            page.add(new ContentBean());
        }
        return page;
    }
}
