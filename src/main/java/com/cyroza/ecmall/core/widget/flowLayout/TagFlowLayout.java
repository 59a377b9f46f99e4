package com.cyroza.ecmall.core.widget.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags from a TagAdapter. A tap selects the tag (keeping at most
 * maxSelectCount selected, the oldest giving way) and reports it to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener mOnTagClickListener;
    private int mMaxSelectCount = -1;
    private final java.util.LinkedList<View> mSelected = new java.util.LinkedList<View>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /** At most this many tags stay selected; -1 for no limit, 0 for no selection. */
    public void setMaxSelectCount(int count) {
        mMaxSelectCount = count;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tag);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    private void select(View tag) {
        if (mMaxSelectCount == 0 || mSelected.contains(tag)) {
            return;
        }
        if (mMaxSelectCount > 0 && mSelected.size() >= mMaxSelectCount) {
            mSelected.removeFirst().setSelected(false);
        }
        tag.setSelected(true);
        mSelected.add(tag);
    }
}
