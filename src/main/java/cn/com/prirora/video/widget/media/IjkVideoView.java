package cn.com.prirora.video.widget.media;

import android.content.Context;

/**
 * The on-demand video view: a suspended video resumes where it was.
 */
public class IjkVideoView extends MediaPlayerVideoView {
    public IjkVideoView(Context context) {
        super(context);
    }
}
