package cn.com.prirora.danmu.view;

import android.content.Context;
import android.view.TextureView;

/**
 * A danmaku layer on a TextureView: a kind GPDanmuView can hold. This app builds only DanmakuView.
 */
public class DanmakuTextureView extends TextureView {

    public DanmakuTextureView(Context context) {
        super(context);
    }
}
