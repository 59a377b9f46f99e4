package com.prirora.v.wiget.flow;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a TagFlowLayout one view per item; init() hands over the items and rebuilds the tags.
 */
public abstract class TagAdapter<T> {
    private List<T> mDatas = new ArrayList<>();
    private Runnable mOnChanged;

    public void init(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        if (mOnChanged != null) mOnChanged.run();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    int getCount() {
        return mDatas.size();
    }

    T getItem(int position) {
        return mDatas.get(position);
    }

    void setOnChanged(Runnable onChanged) {
        mOnChanged = onChanged;
    }
}
