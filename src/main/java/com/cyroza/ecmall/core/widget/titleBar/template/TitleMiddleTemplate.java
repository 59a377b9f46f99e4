/*
 * A centred layout holding one title text view; the view is public so callers can change its text
 * or style later.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar's middle title text.
 */
public class TitleMiddleTemplate extends LinearLayout {

    public TextView mTitleView;

    public TitleMiddleTemplate(Context context, String title) {
        super(context);
        setGravity(Gravity.CENTER);
        mTitleView = TitleBarTemplateUtil.getMiddleTextView(context);
        mTitleView.setText(title);
        addView(mTitleView);
    }
}
