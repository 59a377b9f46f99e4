/*
 * Base of share panels: subclasses show and hide the panel and reach the context and the dismiss
 * listener through the getters.
 */
package com.prirora.v.show;

import android.content.Context;

/**
 * A share panel: shown with a gravity, dismissed, released when no longer used.
 */
public abstract class BaseSharePlatformSelector {
    private final Context mContext;
    private OnShareSelectorDismissListener mDismissListener;

    public BaseSharePlatformSelector(Context context, OnShareSelectorDismissListener dismissListener) {
        mContext = context;
        mDismissListener = dismissListener;
    }

    public abstract void show(int gravity);

    public abstract void dismiss();

    /**
     * Drops the listener so a panel kept after use no longer calls back; getDismissListener then
     * returns null, so subclasses must check for it.
     */
    public void release() {
        mDismissListener = null;
    }

    public Context getContext() {
        return mContext;
    }

    public OnShareSelectorDismissListener getDismissListener() {
        return mDismissListener;
    }

    public interface OnShareSelectorDismissListener {
        void onDismiss();
    }
}
