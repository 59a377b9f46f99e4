package cn.com.prirora.video.widget.media;

import android.content.Context;

/**
 * The live video view: a live stream resumes at the position its url gives (its offset), so
 * resuming does not seek.
 */
public class IjkLiveVideoView extends MediaPlayerVideoView {
    public IjkLiveVideoView(Context context) {
        super(context);
    }

    @Override
    public void resume(String path) {
        open(path, 0);
    }

    /**
     * Releases the player; with clearPosition the saved position is forgotten too.
     */
    public void release(boolean clearPosition) {
        open(null, 0);
        if (clearPosition) {
            mResumePosition = 0;
        }
    }
}
