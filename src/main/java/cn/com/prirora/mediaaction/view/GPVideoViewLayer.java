/*
 * A RelativeLayout whose constructors both set the background to color 0, which is fully
 * transparent, so views beneath it show through; mIsVertical is a public flag for layout.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GPVideoViewLayer extends RelativeLayout {
    public boolean mIsVertical=false; //UI布局判断
    public GPVideoViewLayer(Context context) {
        super(context);
        setBackgroundColor(0);
    }

    public GPVideoViewLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);
    }

}
