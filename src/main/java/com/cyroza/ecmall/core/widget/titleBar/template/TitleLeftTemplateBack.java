/*
 * A back control for the title bar whose whole layout takes the click. The click goes to the given
 * listener; without one it calls onBackPressed when the context is an Activity, and otherwise the
 * tap does nothing.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The title bar's back button; without a listener it backs out of its activity.
 */
public class TitleLeftTemplateBack extends LinearLayout {

    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * Passing a null listener selects the default back behaviour.
     */
    public TitleLeftTemplateBack(Context context) {
        this(context, null);
    }

    public TitleLeftTemplateBack(final Context context, final OnClickListener listener) {
        super(context);
        TitleBarTemplateUtil.setBackViewParams(context, this);
        addView(TitleBarTemplateUtil.getBackView(context));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }
}
