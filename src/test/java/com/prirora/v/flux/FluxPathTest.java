/*
 * Robolectric test of the flux path from QueryCreator through its dispatcher and stores to a
 * registered view. History is inserted and then queried on DbHelper's worker thread, and each
 * resulting StoreChange must reach the view exactly once and on the main thread. The activity
 * store is subscribed twice and a second store once, so duplicate subscriptions and an extra store
 * are part of the check. The finally block unregisters the view and unsubscribes both stores, so
 * the subscriptions do not outlive the test.
 */
package com.prirora.v.flux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirora.v.dao.DbHelper;
import com.prirora.v.flux.dispatcher.ViewListener;
import com.prirora.v.flux.store.Store;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.query.action.QueryCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FluxPathTest {

    /**
     * Records each change together with the thread it arrived on.
     */
    static class View implements ViewListener {
        final List<StoreChange> changes = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void onStoreChanged(StoreChange change) {
            changes.add(change);
            threads.add(Thread.currentThread());
        }
    }

    /**
     * The search history that QueryCreator saves and reads on DbHelper's worker thread reaches the
     * registered view on the main thread, once per action, though its store is subscribed twice
     * and a second store (the fragments' one beside an activity's) is subscribed too.
     */
    @Test
    public void workerActionReachesViewOnceOnMainLooper() throws Exception {
        DbHelper.initialize(new DbHelper.Builder(RuntimeEnvironment.getApplication()).build());
        QueryCreator creator = new QueryCreator();
        Store activityStore = new Store();
        Store fragmentStore = new Store();
        creator.getDispatcher().subscribeStore(activityStore);
        // Subscribing the same store twice must not double what its view receives, which await
        // checks by exact count.
        creator.getDispatcher().subscribeStore(activityStore);
        creator.getDispatcher().subscribeStore(fragmentStore);
        View view = new View();
        // Only activityStore has a listener. fragmentStore is subscribed but nothing is registered
        // on it.
        activityStore.register(view);
        try {
            creator.insertHistory("flux");
            // The first change is awaited before queryHistory, so the saved term is there when it
            // is read.
            await(view, 1);
            creator.queryHistory();
            await(view, 2);

            assertEquals("insert-history", view.changes.get(0).getRxActionType());
            assertEquals("query-history", view.changes.get(1).getRxActionType());
            // The query change carries the saved terms, here only flux.
            assertEquals(Collections.singletonList("flux"), view.changes.get(1).getData());
            for (Thread thread : view.threads) {
                // Every change arrived on the main looper's thread, although the database work ran
                // on another thread.
                assertSame(Looper.getMainLooper().getThread(), thread);
            }
        } finally {
            activityStore.unregister(view);
            creator.getDispatcher().unsubscribeStore(activityStore);
            creator.getDispatcher().unsubscribeStore(fragmentStore);
        }
    }

    /**
     * Polls every 10 ms for up to 5 s, idling the main looper so posted changes run. It then idles
     * once more and asserts the exact count, so an extra delivery beyond count also fails.
     */
    private static void await(View view, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (view.changes.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, view.changes.size());
    }
}
