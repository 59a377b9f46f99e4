package com.prirora.v.tag;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of space px between neighbouring items of a list laid out in the given orientation
 * (LinearLayoutManager.HORIZONTAL, the default, or VERTICAL).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mOrientation;

    public SpaceItemDecoration(int space) {
        this(space, LinearLayoutManager.HORIZONTAL);
    }

    public SpaceItemDecoration(int space, int orientation) {
        mSpace = space;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) <= 0) return;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.top = mSpace;
        } else {
            outRect.left = mSpace;
        }
    }
}
