/*
 * Callback through which a view is handed each StoreChange notification.
 */
package com.prirora.v.flux.dispatcher;

import com.prirora.v.flux.store.StoreChange;

public interface ViewListener {
    void onStoreChanged(StoreChange change);
}
