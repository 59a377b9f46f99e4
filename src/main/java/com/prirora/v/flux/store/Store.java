/*
 * Turns each received action into a store change carrying that action's type and data, and posts
 * it through the dispatcher singleton, where views also subscribe and unsubscribe through this
 * store.
 */
package com.prirora.v.flux.store;

import com.prirora.v.flux.action.Action;
import com.prirora.v.flux.dispatcher.Dispatcher;
import com.prirora.v.flux.dispatcher.ViewListener;

public final class Store {
  private final Dispatcher dispatcher;

  public Store() {
    this.dispatcher = Dispatcher.singleton();
  }

  public void register(final ViewListener view) {
    dispatcher.subscribeView(view);
  }

  public void unregister(final ViewListener view) {
    dispatcher.unsubscribeView(view);
  }

  public void onAction(final Action action) {
    emitStoreChange(new StoreChange(action.getType(),action.getData()));
  }

  public void emitStoreChange(StoreChange storeChange) {
    dispatcher.postStoreChange(storeChange);
  }
}
