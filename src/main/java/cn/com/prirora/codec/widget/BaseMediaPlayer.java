/*
 * Holds one listener for each of seven playback event kinds and gives subclasses final notify
 * methods that pass an event to its listener when one is set. Each setter replaces the previous
 * listener, so an event has at most one receiver. resetListeners clears all of them at once.
 */
package cn.com.prirora.codec.widget;

public abstract class BaseMediaPlayer implements IGPMediaPlayer {
    /**
     * Each listener field starts null and stays null until its setter runs. Every notify method
     * checks for null, so an event with no listener is dropped.
     */
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    public BaseMediaPlayer() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.mOnInfoListener = listener;
    }

    /**
     * After this, every notify call does nothing, and the two boolean notifiers return false.
     */
    public void resetListeners() {
        this.mOnPreparedListener = null;
        this.mOnBufferingUpdateListener = null;
        this.mOnCompletionListener = null;
        this.mOnSeekCompleteListener = null;
        this.mOnVideoSizeChangedListener = null;
        this.mOnErrorListener = null;
        this.mOnInfoListener = null;
    }

    protected final void notifyOnPrepared() {
        if(this.mOnPreparedListener != null) {
            this.mOnPreparedListener.onPrepared();
        }

    }

    protected final void notifyOnCompletion() {
        if(this.mOnCompletionListener != null) {
            this.mOnCompletionListener.onCompletion();
        }

    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if(this.mOnBufferingUpdateListener != null) {
            this.mOnBufferingUpdateListener.onBufferingUpdate(percent);
        }

    }

    protected final void notifyOnSeekComplete() {
        if(this.mOnSeekCompleteListener != null) {
            this.mOnSeekCompleteListener.onSeekComplete();
        }

    }

    /**
     * Only width and height reach the listener; sarNum and sarDen are accepted but not passed on.
     */
    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if(this.mOnVideoSizeChangedListener != null) {
            this.mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
        }

    }

    /**
     * Returns the listener's result, or false when no error listener is set.
     */
    protected final boolean notifyOnError(int what, int extra) {
        return this.mOnErrorListener != null?this.mOnErrorListener.onError(what, extra):false;
    }

    /**
     * Same contract as notifyOnError: returns false when no info listener is set.
     */
    protected final boolean notifyOnInfo(int what, int extra) {
        return this.mOnInfoListener != null?this.mOnInfoListener.onInfo(what, extra):false;
    }
}
