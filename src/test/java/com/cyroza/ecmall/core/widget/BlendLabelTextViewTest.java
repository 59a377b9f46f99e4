/*
 * Checks that BlendLabelTextView honours setTextLine by measuring it at a fixed 200-pixel width
 * and recording the strings its inner text view draws.
 */
package com.cyroza.ecmall.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlendLabelTextViewTest {

    /** With one line set, a text too long for it is drawn as one line that ends in "...". */
    @Test
    public void textLineLimitsTheDrawnLines() {
        BlendLabelTextView label = new BlendLabelTextView(RuntimeEnvironment.getApplication());
        label.setTextLine(1);
        // Forty copies of the phrase are far wider than 200 pixels, so the text cannot fit on one
        // line.
        label.setValueView(null, TextUtils.join("", Collections.nCopies(40, "label text ")));
        // An exact width with an unspecified height lets the view pick its own height before
        // layout.
        label.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        label.layout(0, 0, 200, label.getMeasuredHeight());
        final List<String> drawn = new ArrayList<>();
        // This Canvas records every string passed to drawText(String, ...) instead of drawing it.
        // One entry ending in "..." shows both the line limit and the truncation.
        label.getTextView().draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(1, drawn.size());
        assertTrue(drawn.get(0), drawn.get(0).endsWith("..."));
    }
}
