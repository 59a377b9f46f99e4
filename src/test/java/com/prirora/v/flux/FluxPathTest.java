package com.prirora.v.flux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirora.v.flux.action.Action;
import com.prirora.v.flux.action.ActionsCreator;
import com.prirora.v.flux.dispatcher.ViewListener;
import com.prirora.v.flux.store.Store;
import com.prirora.v.flux.store.StoreChange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FluxPathTest {

    static class Creator extends ActionsCreator {
    }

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
     * An action posted from a worker thread (as DbHelper's callbacks post) reaches the registered
     * view on the main thread, once, though its store is subscribed twice and a second store
     * (an activity's beside the fragments' one) is subscribed too.
     */
    @Test
    public void workerActionReachesViewOnceOnMainLooper() throws Exception {
        final Creator creator = new Creator();
        Store activityStore = new Store();
        Store fragmentStore = new Store();
        creator.getDispatcher().subscribeStore(activityStore);
        creator.getDispatcher().subscribeStore(activityStore);
        creator.getDispatcher().subscribeStore(fragmentStore);
        View view = new View();
        activityStore.register(view);
        try {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    creator.postAction(new Action<>("query_history", "text"));
                }
            });
            worker.start();
            worker.join();
            assertTrue(view.changes.isEmpty());

            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, view.changes.size());
            assertEquals("query_history", view.changes.get(0).getRxActionType());
            assertEquals("text", view.changes.get(0).getData());
            assertSame(Looper.getMainLooper().getThread(), view.threads.get(0));
        } finally {
            activityStore.unregister(view);
            creator.getDispatcher().unsubscribeStore(activityStore);
            creator.getDispatcher().unsubscribeStore(fragmentStore);
        }
    }

    /** A view unregistered in onPause gets no more changes. */
    @Test
    public void unregisteredViewGetsNothing() {
        Creator creator = new Creator();
        Store store = new Store();
        creator.getDispatcher().subscribeStore(store);
        View view = new View();
        store.register(view);
        store.unregister(view);
        creator.postAction(new Action<>("gone", 0));
        creator.getDispatcher().unsubscribeStore(store);
        assertTrue(view.changes.isEmpty());
    }
}
