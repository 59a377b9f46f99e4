package com.cyroza.ecmall.core.widget;

/**
 * Where a task shows whether its page's data came: hideAll on success, the load-failed state
 * otherwise.
 */
public interface EmptyViewListener {

    void hideAll();

    void showLoadFailedLayout();
}
