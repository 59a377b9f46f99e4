/*
 * Generic pair of an event-type string, returned by getRxActionType, and a payload; the
 * no-argument constructor leaves both null.
 */
package com.prirora.v.flux.store;

public class StoreChange<T> {
  String storeEvent;
  T data;

  public StoreChange() {
  }

  public StoreChange(String storeEvent, T data) {
    this.storeEvent = storeEvent;
    this.data = data;
  }

  public String getRxActionType() {
    return storeEvent;
  }

  public T getData() {
    return data;
  }
}
