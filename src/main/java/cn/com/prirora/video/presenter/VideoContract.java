/*
 * Declares what a video player offers. MediaPlayerControl covers loading a path, play, pause,
 * stop, suspend and resume, and queries for state, buffering, duration and position. IGPVideoView
 * adds setters for media-player event listeners and calls that bracket moving the view to another
 * parent and request relayout.
 */
package cn.com.prirora.video.presenter;

import cn.com.prirora.codec.widget.IGPMediaPlayer;
import cn.com.prirora.network.presenter.BasePresenter;

public interface VideoContract {
    interface MediaPlayerControl extends BasePresenter {

        void setUseMediaCodec(boolean liveModel);

        void setLoop(boolean isLoop);

        /**
         * Takes an on/off flag rather than a volume level.
         */
        void setVolume(boolean enabled);

        void setVideoPath(String path);

        /**
         * The start position is an int in milliseconds, while duration, position and seekTo use
         * long milliseconds.
         */
        void setVideoPath(String path, int positionMs, boolean isPlayer);

        void play();

        void stopPlayback();

        void pause();

        void suspend();

        void resume(String path);

        boolean isPlaying();

        int getBufferPercentage();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long ms);

    }

    interface IGPVideoView extends MediaPlayerControl{
        void setOnPreparedListener(IGPMediaPlayer.OnPreparedListener listener);
        void setOnVideoSizeChangedListener(IGPMediaPlayer.OnVideoSizeChangedListener listener);
        void setOnErrorListener(IGPMediaPlayer.OnErrorListener listener);
        void setOnInfoListener(IGPMediaPlayer.OnInfoListener listener);
        void setOnCompletionListener(IGPMediaPlayer.OnCompletionListener listener);
        void setOnBufferingUpdateListener(IGPMediaPlayer.OnBufferingUpdateListener listener);

        void setOnSeekCompleteListener(IGPMediaPlayer.OnSeekCompleteListener listener);

        /**
         * Declared as a begin/end pair around a change of parent view.
         */
        void beginChangeParentView();
        void endChangeParentView();
        void requestVideoLayout();
    }
}
