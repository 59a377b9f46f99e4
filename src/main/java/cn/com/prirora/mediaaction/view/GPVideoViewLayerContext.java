/*
 * Holds the control layers of one play in the order they were added and, on each getWidgets call,
 * walks every layer's view tree afresh to gather the BaseWidget views inside it.
 */
package cn.com.prirora.mediaaction.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The control layers of one play, and the widgets (BaseWidget views) inside them.
 */
public class GPVideoViewLayerContext {
    private final List<GPVideoViewLayer> mLayers = new ArrayList<GPVideoViewLayer>();

    public void addSimpleItem(GPVideoViewLayer layer) {
        mLayers.add(layer);
    }

    List<BaseWidget> getWidgets() {
        List<BaseWidget> widgets = new ArrayList<BaseWidget>();
        for (GPVideoViewLayer layer : mLayers) {
            collect(layer, widgets);
        }
        return widgets;
    }

    /**
     * Depth-first, parent before children: a widget that is also a ViewGroup is added first, then
     * its descendant widgets in child-index order.
     */
    private static void collect(View view, List<BaseWidget> widgets) {
        if (view instanceof BaseWidget) {
            widgets.add((BaseWidget) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), widgets);
            }
        }
    }
}
