/*
 * Declares one single-method listener per player event, so a caller implements only the events it
 * needs. Only the error and info listeners return a value, a boolean, and both receive two int
 * codes.
 */
package cn.com.prirora.codec.widget;

/**
 * The player events that a video view reports to its controller.
 */
public interface IGPMediaPlayer {
    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }
}
