/*
 * Wraps one MediaPlayer at a time behind the VideoContract view interface. open releases any
 * previous player, builds a new one, routes its callbacks to the registered IGPMediaPlayer
 * listeners and prepares it asynchronously; mPrepared guards every call that needs a prepared
 * player. mResumePosition records where playback should continue: suspend, stopPlayback, errors
 * and an early seekTo write it, completion and setVideoPath clear it, and resume reads it. The
 * surface callbacks attach and detach the display apart from the player's own life cycle, and
 * onMeasure sizes the view from the video size the player reports.
 */
package cn.com.prirora.video.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.prirora.codec.widget.IGPMediaPlayer;
import cn.com.prirora.video.presenter.VideoContract;

/**
 * A video view over Android's MediaPlayer, the host's player: it opens a stream, shows it on its
 * surface, keeps the video's aspect ratio, and reports the player's events with MediaPlayer's codes
 * (info 3 first frame, 701/702 buffering, error -1004 I/O...). A failure to open a stream is
 * reported as error 1 with extra -1004.
 */
abstract class MediaPlayerVideoView extends SurfaceView implements VideoContract.IGPVideoView, SurfaceHolder.Callback {
    /**
     * The current player, or null after a release or a failed open; only one exists at a time
     * because open releases the old one first.
     */
    private MediaPlayer mPlayer;
    /**
     * True from onPrepared until the next release; play, pause, seekTo, getDuration and
     * getCurrentPosition only use mPlayer while it is set.
     */
    private boolean mPrepared;
    /**
     * Position to seek to once preparing finishes; 0 means start at the beginning, and then no
     * seek is made.
     */
    private long mSeekWhenPrepared;
    /** Where a suspended or stopped video goes on when resumed. */
    protected long mResumePosition;
    /**
     * Last percentage from the buffering callback, reset to 0 on each open.
     */
    private int mBufferPercent;
    /**
     * Looping and volume are stored here so that each new player built in open gets them, since
     * setLoop and setVolume may be called when there is no player.
     */
    private boolean mLoop;
    private float mVolume = 1f;
    /**
     * Video size from the player's size callback; it stays 0 until then, and onMeasure then falls
     * back to the default size.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Listeners are kept across opens, so every new player reports to them without setting them
     * again.
     */
    private IGPMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IGPMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IGPMediaPlayer.OnErrorListener mOnErrorListener;
    private IGPMediaPlayer.OnInfoListener mOnInfoListener;
    private IGPMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IGPMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IGPMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    MediaPlayerVideoView(Context context) {
        super(context);
        // Registers for surface events so the display can be attached once the surface exists and
        // detached when it goes away.
        getHolder().addCallback(this);
    }

    /**
     * Opens path and seeks to positionMs once prepared; a null path only releases the player.
     */
    protected void open(String path, long positionMs) {
        // Releasing first means a second open does not leave the earlier player running, and a
        // null path leaves the view with no player.
        releasePlayer();
        if (path == null) {
            return;
        }
        mSeekWhenPrepared = positionMs;
        mBufferPercent = 0;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // A position requested before preparing, from seekTo or a resume, is applied here
                // and then cleared so a later prepare does not seek again; the cast gives the int
                // milliseconds that MediaPlayer.seekTo takes.
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo((int) mSeekWhenPrepared);
                }
                mSeekWhenPrepared = 0;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                // The new size changes what onMeasure computes, so a layout pass is requested.
                requestLayout();
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Saves where playback failed so a later resume reopens near that point; if the
                // player was not prepared yet, getCurrentPosition returns the saved value, so it
                // stays as it was.
                mResumePosition = getCurrentPosition();
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(what, extra);
                }
                // Handled here, so MediaPlayer does not also report a completion.
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Reports the info as handled only when a listener exists and says it handled it.
                return mOnInfoListener != null && mOnInfoListener.onInfo(what, extra);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A video that finished resumes from the start.
                mResumePosition = 0;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete();
                }
            }
        });
        try {
            player.setDataSource(path);
            // Without a valid surface the display is attached later in surfaceCreated; preparing
            // goes on in the meantime.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.setLooping(mLoop);
            player.setVolume(mVolume, mVolume);
            // Preparing is asynchronous and nothing here starts playback afterwards, so play has
            // an effect only after onPrepared has run.
            player.prepareAsync();
        } catch (Exception e) {
            // A failed setDataSource or prepare call leaves no player behind, and the listener
            // hears the failure through the same error callback the player uses.
            releasePlayer();
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
            }
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // reset before release returns the player to idle; mPrepared is cleared even when
            // there was no player, so the getters fall back to the saved position.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void setUseMediaCodec(boolean liveModel) {
        // MediaPlayer picks its decoders itself.
    }

    @Override
    public void setLoop(boolean isLoop) {
        // Applied to the current player and kept for later ones.
        mLoop = isLoop;
        if (mPlayer != null) {
            mPlayer.setLooping(isLoop);
        }
    }

    @Override
    public void setVolume(boolean enabled) {
        // Sound is all or nothing: enabled gives full volume on both channels and disabled mutes
        // both.
        mVolume = enabled ? 1f : 0f;
        if (mPlayer != null) {
            mPlayer.setVolume(mVolume, mVolume);
        }
    }

    @Override
    public void setVideoPath(String path) {
        // A new video starts from the beginning, and any saved position is dropped.
        mResumePosition = 0;
        open(path, 0);
    }

    @Override
    public void setVideoPath(String path, int positionMs, boolean isPlayer) {
        // The start position is also saved, so a suspend before preparing still remembers it.
        mResumePosition = positionMs;
        open(path, positionMs);
    }

    @Override
    public void play() {
        // Ignored while preparing; play has to be called again after the prepared callback.
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
        }
    }

    @Override
    public void stopPlayback() {
        if (mPlayer != null) {
            // The position is saved before the release so resume can continue here; before
            // preparing, getCurrentPosition returns the saved value, so it is unchanged.
            mResumePosition = getCurrentPosition();
            // Only a prepared player is stopped; an unprepared one is just released.
            if (mPrepared) {
                mPlayer.stop();
            }
        }
        releasePlayer();
    }

    @Override
    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void suspend() {
        if (mPlayer != null) {
            // Same saving as stopPlayback, but the player is released without being stopped first.
            mResumePosition = getCurrentPosition();
        }
        releasePlayer();
    }

    /**
     * Reopens path where the video was suspended or stopped.
     */
    @Override
    public void resume(String path) {
        // With a saved position of 0 the video opens at the start and no seek is made.
        open(path, mResumePosition);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercent;
    }

    @Override
    public long getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        // While there is no prepared player the saved resume position is reported, so callers see
        // where playback will continue.
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : mResumePosition;
    }

    @Override
    public void seekTo(long ms) {
        if (mPlayer != null && mPrepared) {
            // Before preparing, the seek is deferred and also saved as the resume position, so a
            // release in between still keeps it.
            mPlayer.seekTo((int) ms);
        } else {
            mSeekWhenPrepared = ms;
            mResumePosition = ms;
        }
    }

    @Override
    public void setOnPreparedListener(IGPMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IGPMediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(IGPMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(IGPMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(IGPMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(IGPMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IGPMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /**
     * The player keeps running while the view moves to another parent: losing the surface only
     * detaches it from the player (surfaceDestroyed), and the new surface is attached again.
     */
    @Override
    public void beginChangeParentView() {
    }

    @Override
    public void endChangeParentView() {
    }

    @Override
    public void requestVideoLayout() {
        requestLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            // Attaches a surface that appeared after open, or the new surface after the view moved
            // to another parent.
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            // Detaches the display so the player keeps no surface that is going away;
            // surfaceCreated attaches the next one.
            mPlayer.setDisplay(null);
        }
    }

    /**
     * Fits the video into the space given, keeping its aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the offered space for AT_MOST and EXACTLY specs and the video size
        // for UNSPECIFIED ones.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Compares aspect ratios by cross-multiplying instead of dividing: a 1920x1080 video
            // offered 1080x1080 gives 1920*1080 > 1080*1080, so it is the wider one and the height
            // shrinks to 1080*1080/1920 = 607; otherwise the width is reduced instead.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
