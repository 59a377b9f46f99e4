/*
 * Checks line wrapping and tap reporting in TagFlowLayout under Robolectric. A flow layout 250 px
 * wide gets three 100 by 40 px text tags from a TagAdapter and is measured and laid out inside a
 * FrameLayout. The test then reads the children's positions and the layout's height, and clicks
 * the third tag to see which position the listener gets.
 */
package com.prirora.v.wiget.flow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagFlowLayoutTest {

    /** Search history tags: init() builds one tag per query, wrapped into lines, and a tap reports its position. */
    @Test
    public void tagsWrapIntoLinesAndReportTheTappedPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagFlowLayout flow = new TagFlowLayout(activity);
        FrameLayout root = new FrameLayout(activity);
        // With 250 px, two 100 px tags fit on a line. "a" sits at left 0 and "b" at left 100; "c"
        // would end at 300, so it wraps to left 0, top 40. That makes two lines of 40 px, 80 px
        // high in all.
        root.addView(flow, new FrameLayout.LayoutParams(250, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        final List<Integer> taps = new ArrayList<>();
        flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override public boolean onTagClick(View view, int position, FlowLayout parent) {
                taps.add(position);
                return false;
            }
        });
        TagAdapter<String> adapter = new TagAdapter<String>() {
            @Override public View getView(FlowLayout parent, int position, String s) {
                TextView tag = new TextView(parent.getContext());
                tag.setText(s);
                tag.setWidth(100);
                tag.setHeight(40);
                return tag;
            }
        };
        // The adapter is set before init is called. The child count below shows that init alone
        // puts one child into the layout per item.
        flow.setAdapter(adapter);
        adapter.init(Arrays.asList("a", "b", "c"));
        // The root is measured exactly at 480 by 800, so the flow layout gets its fixed 250 px
        // width from its layout params.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        assertEquals(3, flow.getChildCount());
        assertEquals(100, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft()); // a third 100 px tag doesn't fit in 250 px
        assertEquals(40, flow.getChildAt(2).getTop());
        assertEquals(80, flow.getHeight());
        flow.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), taps);
    }
}
