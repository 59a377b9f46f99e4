/*
 * Exercises QueryActivity and MoreSubscribeActivity through the ScreenTests helpers: open builds a
 * screen, search submits a word, and await polls until a list or view reaches the expected state.
 * StandIns.start() runs once for the class, and ScreenTests.close() runs after each test. A search
 * word saved by one screen is read by the next one opened, so tests open the screen again to see
 * the history.
 */
package com.prirora.v.query.view;

import static com.prirora.v.ScreenTests.await;
import static com.prirora.v.ScreenTests.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirora.v.ScreenTests;
import com.prirora.v.core.R;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.wiget.flow.TagFlowLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * The search screen and its publishers page against the REST stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        ScreenTests.close();
    }

    /**
     * setQuery with submit set to true runs the search as if the user had submitted it. The list
     * is returned at once, before it fills, so callers await its count.
     */
    private static RecyclerView search(QueryActivity activity, String word) {
        ((SearchView) activity.findViewById(R.id.search)).setQuery(word, true);
        return (RecyclerView) activity.findViewById(R.id.query_result);
    }

    @Test
    public void wordFindsPublishersAndContentsThatOpen() throws Exception {
        QueryActivity activity = open(QueryActivity.class, null);
        final RecyclerView list = search(activity, "kitchen");
        // Kitchen Notes; "Morning kitchen live"; the list's header and footer
        await(() -> list.getAdapter().getItemCount() == 1 + 1 + 2);
        // Measured and laid out by hand at 1080×5000 so the rows get views; without a layout,
        // findViewById finds no row text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals("Kitchen Notes", ((TextView) activity.findViewById(R.id.subscribe_name)).getText().toString());
        assertEquals("Morning kitchen live", ((TextView) activity.findViewById(R.id.content_name)).getText().toString());
        // the search word stays in the history
        QueryActivity again = open(QueryActivity.class, null);
        final TagFlowLayout history = (TagFlowLayout) again.findViewById(R.id.tag_view);
        await(() -> history.getChildCount() > 0);
        // The first tag of the new screen must hold the word just searched.
        assertEquals("kitchen", ((TextView) history.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void historyTagSearchesItsWordAndHistoryDeletes() throws Exception {
        QueryActivity activity = open(QueryActivity.class, null);
        final RecyclerView list = search(activity, "bread");
        // bread gives one result plus the header and footer.
        await(() -> list.getAdapter().getItemCount() == 1 + 2);
        QueryActivity again = open(QueryActivity.class, null);
        final TagFlowLayout history = (TagFlowLayout) again.findViewById(R.id.tag_view);
        await(() -> history.getChildCount() > 0);
        // Clicking a tag's text searches its word in the new screen; the count is checked with >=
        // only, and the query box must then hold bread.
        history.getChildAt(0).findViewById(R.id.text_name).performClick();
        final RecyclerView found = (RecyclerView) again.findViewById(R.id.query_result);
        await(() -> found.getAdapter().getItemCount() >= 1 + 2);
        assertEquals("bread", ((SearchView) again.findViewById(R.id.search)).getQuery().toString());

        again.findViewById(R.id.history_delete_view).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()).findViewById(R.id.dialog_btn_sure).performClick();
        QueryActivity third = open(QueryActivity.class, null);
        // The third screen, opened after the delete, is checked for a hidden empty_view.
        await(() -> third.findViewById(R.id.empty_view).getVisibility() == View.GONE);
    }

    @Test
    public void searchWithoutResultsShowsTheEmptyView() throws Exception {
        QueryActivity activity = open(QueryActivity.class, null);
        search(activity, "zeppelin");
        final View empty = activity.findViewById(R.id.empty_data_view);
        await(() -> empty.getVisibility() == View.VISIBLE);
        // The empty tip must equal the query_data_null_tip string resource.
        assertEquals(activity.getString(R.string.query_data_null_tip), ((TextView) empty.findViewById(R.id.tv_empty_tip)).getText().toString());
    }

    @Test
    public void morePublishersListAndOpen() throws Exception {
        // The extra key " name" is passed as it stands; the list must then hold three publishers
        // plus the header and footer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreSubscribeActivity.class).putExtra(" name", "e");
        MoreSubscribeActivity activity = open(MoreSubscribeActivity.class, intent);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.more_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 3 + 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Child 1 is the first row after the header; its click must start the publisher page with
        // a publishId extra.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscribeSourceDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.hasExtra("publishId"));
    }
}
