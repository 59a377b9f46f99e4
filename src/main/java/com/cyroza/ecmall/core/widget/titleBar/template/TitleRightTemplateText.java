/*
 * A right-side title bar button: one text view inside a layout that takes the click and forwards
 * it to the given listener. A null listener makes the tap do nothing.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text button on the right of the title bar.
 */
public class TitleRightTemplateText extends LinearLayout {

    public interface OnClickListener {
        void onClick(View view);
    }

    public TitleRightTemplateText(Context context, String text, final OnClickListener listener) {
        super(context);
        TitleBarTemplateUtil.setRightViewParams(context, this, Gravity.CENTER);
        TextView textView = TitleBarTemplateUtil.getRightTextView(context);
        textView.setText(text);
        addView(textView);
        // The click is set on the layout rather than on the text view, so the layout's whole area
        // responds.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
