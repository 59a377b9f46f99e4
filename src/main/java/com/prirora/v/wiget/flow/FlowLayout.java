package com.prirora.v.wiget.flow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The e-mall framework's flow layout, under the name that the app's tag views use.
 */
public class FlowLayout extends com.cyroza.ecmall.core.widget.flowLayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
