package cn.com.prirora.mediaaction.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer contexts of the player. Adding one resets its widgets, which subscribes them to the
 * player's presenter; removing the layers hides their widgets.
 */
public class GPVideoViewLayerContextData {
    private final List<GPVideoViewLayerContext> mContexts = new ArrayList<GPVideoViewLayerContext>();

    public void addLayerContext(GPVideoViewLayerContext context) {
        mContexts.add(context);
        for (BaseWidget widget : context.getWidgets()) {
            widget.reset();
        }
    }

    public void removeLayer() {
        for (GPVideoViewLayerContext context : mContexts) {
            for (BaseWidget widget : context.getWidgets()) {
                widget.hide();
            }
        }
        mContexts.clear();
    }
}
