/*
 * Lays out two equal-width, centred labels in a row and gives the current step the CURRENT colour
 * and the other step OTHER. The step texts are set afterwards through the two setters.
 */
package com.cyroza.ecmall.business.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two steps side by side; the current one is highlighted.
 */
public class StepIndicator extends LinearLayout {

    private static final int CURRENT = Color.parseColor("#E8380D");
    private static final int OTHER = Color.parseColor("#999999");
    private final TextView mStep1;
    private final TextView mStep2;

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mStep1 = addStep(context);
        mStep2 = addStep(context);
        // Starts with the first step current, so a new indicator shows a highlight before any call
        // to setStep.
        setStep(true);
    }

    private TextView addStep(Context context) {
        TextView step = new TextView(context);
        step.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 makes the two labels split the row evenly, whatever the
        // length of their texts.
        addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return step;
    }

    public void setStepText1(String text) {
        mStep1.setText(text);
    }

    public void setStepText2(String text) {
        mStep2.setText(text);
    }

    /** true: the first step is current; false: the second. */
    public void setStep(boolean first) {
        // Exactly one label has CURRENT at any time; setStep(false) swaps the two colours.
        mStep1.setTextColor(first ? CURRENT : OTHER);
        mStep2.setTextColor(first ? OTHER : CURRENT);
    }
}
