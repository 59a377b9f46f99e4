/*
 * Shows one view per adapter item and sends taps on those views to one listener. setAdapter
 * registers fill() as the adapter's change callback and fills at once, so each later init() on the
 * adapter removes every tag view and builds the set again from getView. The listener field is read
 * when a tap happens, not when fill runs, so setOnTagClickListener works whether it is called
 * before or after setAdapter.
 */
package com.prirora.v.wiget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout filled from a TagAdapter, reporting taps on a tag with its position.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        // A null adapter throws a NullPointerException on the next line.
        mAdapter = adapter;
        // This replaces any callback the adapter already held, so an adapter given to two layouts
        // refreshes only the last one.
        adapter.setOnChanged(new Runnable() {
            @Override
            public void run() {
                fill();
            }
        });
        fill();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /** A tag whose view has no click listener of its own reports its taps to the OnTagClickListener. */
    @SuppressWarnings("unchecked")
    private void fill() {
        // The old tags go first so that a refill does not add a second set after the first.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each listener captures its own final copy of the index, because the loop variable
            // itself cannot be captured.
            final int position = i;
            View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            if (!tag.hasOnClickListeners()) {
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener's boolean result is not used, and with no listener set a
                        // tap does nothing.
                        if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                });
            }
            addView(tag);
        }
    }
}
