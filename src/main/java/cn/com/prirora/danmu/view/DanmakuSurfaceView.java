package cn.com.prirora.danmu.view;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A danmaku layer on a SurfaceView: a kind GPDanmuView can hold. This app builds only DanmakuView.
 */
public class DanmakuSurfaceView extends SurfaceView {

    public DanmakuSurfaceView(Context context) {
        super(context);
    }
}
