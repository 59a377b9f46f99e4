package com.prirora.v.wiget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so that only code (the bottom bar) changes pages.
 */
public class BottomViewPager extends ViewPager {
    private boolean mPageEnable = true;

    public BottomViewPager(Context context) {
        super(context);
    }

    public BottomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false: swipes no longer change the page. */
    public void setPageEnable(boolean enable) {
        mPageEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPageEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPageEnable && super.onTouchEvent(ev);
    }
}
