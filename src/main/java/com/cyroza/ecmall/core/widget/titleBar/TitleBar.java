/*
 * Holds up to four slot views (left, middle, right, custom) in a RelativeLayout above a one-pixel
 * light grey bottom line. Each setter goes through replace, which removes the slot's previous view
 * first, so setting a slot twice leaves one view in it. Slot views fill the bar's height and are
 * placed only by parent-alignment rules.
 */
package com.cyroza.ecmall.core.widget.titleBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A page's title bar: a left, a middle and a right view, or one custom view across it, over a
 * thin bottom line.
 */
public class TitleBar extends RelativeLayout {

    private View mLeft, mMiddle, mRight, mCustom;
    private final View mLine;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLine = new View(context);
        mLine.setBackgroundColor(Color.LTGRAY);
        // The height is 1 raw pixel; aligning to the parent's bottom keeps the line under the slot
        // views.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLine, lp);
    }

    public void setLeft(View view) {
        setLeft(view, 0);
    }

    public void setLeft(View view, int marginLeft) {
        // The left slot takes only a left margin, and the right slot only a right margin.
        mLeft = replace(mLeft, view, ALIGN_PARENT_LEFT, marginLeft, 0);
    }

    public void setMiddle(View view) {
        mMiddle = replace(mMiddle, view, CENTER_IN_PARENT, 0, 0);
    }

    public void setRight(View view) {
        setRight(view, 0);
    }

    public void setRight(View view, int marginRight) {
        mRight = replace(mRight, view, ALIGN_PARENT_RIGHT, 0, marginRight);
    }

    public void setCustom(View view) {
        setCustom(view, 0);
    }

    public void setCustom(View view, int marginLeft) {
        mCustom = replace(mCustom, view, CENTER_VERTICAL, marginLeft, 0);
    }

    public void setHideLine(boolean isHide) {
        mLine.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the new view so the caller stores it as the slot's current view. Fresh params are
     * made on each call, so margins from an earlier call never carry over.
     */
    private View replace(View old, View view, int rule, int marginLeft, int marginRight) {
        if (old != null) {
            removeView(old);
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        lp.leftMargin = marginLeft;
        lp.rightMargin = marginRight;
        addView(view, lp);
        return view;
    }
}
