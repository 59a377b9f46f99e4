/*
 * Swaps a page's content view for a full-size state text (no data, no network or load failed) and
 * back again. The constructor places the text view in the content view's parent, directly after
 * it. Each show method sets the text and hides the content, and hideAll reverses that. A tap on
 * the state text passes the content view to the registered listener.
 */
package com.cyroza.ecmall.core.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.ecmall.core.R;

/**
 * The empty states of a page: it hides the given content view and shows, in its place, a text for
 * no data, no network or a failed load. Tapping that text asks the page to load again.
 */
public class EmptyViewBox implements EmptyViewListener {

    public interface OnEmptyClickListener {
        void reload(View showView);
    }

    private final View mContentView;
    private final TextView mStateView;
    private OnEmptyClickListener mListener;

    public EmptyViewBox(Activity activity, View contentView) {
        mContentView = contentView;
        mStateView = new TextView(activity);
        mStateView.setId(R.id.empty_view_box);
        mStateView.setGravity(android.view.Gravity.CENTER);
        mStateView.setVisibility(View.GONE);
        // The listener is read when the tap happens, so one set later by setOnEmptyClickListener
        // still gets taps; with no listener, taps do nothing.
        mStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.reload(mContentView);
                }
            }
        });
        // The content view must already have a parent. Adding at the next index gives the state
        // text the slot right after the content view in the parent's order.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        parent.addView(mStateView, parent.indexOfChild(contentView) + 1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        mListener = listener;
    }

    public void showNullDataLayout() {
        show(R.string.empty_view_no_data);
    }

    public void showNoNetConnLayout() {
        show(R.string.empty_view_no_net);
    }

    @Override
    public void showLoadFailedLayout() {
        show(R.string.empty_view_load_failed);
    }

    @Override
    public void hideAll() {
        mStateView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Both visibilities change together, so after any show or hideAll call exactly one of the two
     * views is visible.
     */
    private void show(int textId) {
        mStateView.setText(textId);
        mStateView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }
}
