package com.prirora.v.wiget;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirora.v.imagetext.utils.Utils;

/**
 * The main screen's bottom bar: a design BottomNavigationView with icon size, label size, item
 * height, shifting animation and selection by index set from code.
 */
public class BottomNavigationViewEx extends BottomNavigationView {
    private int mItemHeight;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int dp2px(Context context, float dp) {
        return Utils.dip2px(context, dp);
    }

    /** Width and height of every item's icon, in dp. */
    public void setIconSize(float width, float height) {
        for (BottomNavigationItemView item : items()) {
            View icon = item.findViewById(android.support.design.R.id.icon);
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            lp.width = dp2px(getContext(), width);
            lp.height = dp2px(getContext(), height);
            icon.setLayoutParams(lp);
        }
    }

    /** Size in sp of every item's label, selected or not. */
    public void setTextSize(float sp) {
        for (BottomNavigationItemView item : items()) {
            ((TextView) item.findViewById(android.support.design.R.id.smallLabel)).setTextSize(sp);
            ((TextView) item.findViewById(android.support.design.R.id.largeLabel)).setTextSize(sp);
        }
    }

    /** false keeps every label shown and the items still when the selection changes. */
    public void enableAnimation(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Height of the bar in px. */
    public void setItemHeight(int height) {
        mItemHeight = height;
        requestLayout();
    }

    /** Selects the item at index as a tap on it does. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mItemHeight > 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The menu view keeps its own item height when measured, so its items are laid out to ours here. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menuView = getChildAt(0);
        if (mItemHeight > 0 && menuView.getHeight() != mItemHeight) {
            menuView.layout(menuView.getLeft(), 0, menuView.getRight(), mItemHeight);
        }
    }

    private BottomNavigationItemView[] items() {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        BottomNavigationItemView[] items = new BottomNavigationItemView[menuView.getChildCount()];
        for (int i = 0; i < items.length; i++) items[i] = (BottomNavigationItemView) menuView.getChildAt(i);
        return items;
    }
}
