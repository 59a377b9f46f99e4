package com.prirora.v.flux.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.prirora.v.flux.action.Action;
import com.prirora.v.flux.store.Store;
import com.prirora.v.flux.store.StoreChange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each action to every subscribed store, and each store change to every subscribed view,
 * on the main looper (DbHelper's worker thread posts actions too, and the views touch widgets).
 */
public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();

    private final List<Store> stores = new CopyOnWriteArrayList<>();
    private final List<ViewListener> views = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The action being handed to the stores. Every Store turns it into the same change, so the
     * views get that change once, not once per store.
     */
    private Action dispatching;
    private boolean changeDelivered;

    private Dispatcher() {
    }

    public static Dispatcher singleton() {
        return INSTANCE;
    }

    public void subscribeStore(Store store) {
        if (!stores.contains(store)) {
            stores.add(store);
        }
    }

    public void unsubscribeStore(Store store) {
        stores.remove(store);
    }

    public void subscribeView(ViewListener view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void unsubscribeView(ViewListener view) {
        views.remove(view);
    }

    public void postAction(final Action action) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Action outer = dispatching;
                boolean outerDelivered = changeDelivered;
                dispatching = action;
                changeDelivered = false;
                try {
                    for (Store store : stores) {
                        store.onAction(action);
                    }
                } finally {
                    dispatching = outer;
                    changeDelivered = outerDelivered;
                }
            }
        });
    }

    public void postStoreChange(final StoreChange change) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dispatching != null) {
                    if (changeDelivered) {
                        return;
                    }
                    changeDelivered = true;
                }
                for (ViewListener view : views) {
                    view.onStoreChanged(change);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
