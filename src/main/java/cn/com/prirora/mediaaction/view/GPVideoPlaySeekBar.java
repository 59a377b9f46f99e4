/*
 * A playback seek bar that mirrors the player's position and buffering and turns user drags into
 * seeks on the shared player presenter. Progress is kept in the video's own units:
 * onProgressUpdate sets max to the duration and progress to the position, and buffering percent is
 * scaled onto that max. A drag runs through three steps. onStartTrackingTouch stops the
 * presenter's update messages. onProgressChanged with fromUser previews the new fraction and shows
 * the center time. onStopTrackingTouch seeks, restarts updates and restores the center pause. Both
 * constructors end in init, which registers the listeners, and hide unregisters progress and
 * buffering.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.model.VideoData;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public final class GPVideoPlaySeekBar extends SeekBar implements BaseWidget,
        PlayerListeners.OnProgressUpdateListener, SeekBar.OnSeekBarChangeListener, PlayerListeners.OnBufferingUpdateListener {
    /**
     * Last positive duration seen in onProgressUpdate; it stays 0 until the first such update,
     * which blocks drag previews.
     */
    private long mDuration;
    private int mProgress;
    private PriroraPlayerPresenter mController;

    public GPVideoPlaySeekBar(final Context context) {
        super(context);
        setProgressDrawable(getResources().getDrawable(R.drawable.play_seekbar_background));
        setThumb(getResources().getDrawable(R.drawable.thumb_bar_image));
        init();
    }

    /**
     * Takes focus so key events can drive the bar, and applies default drawables only when the
     * layout gives no progressDrawable.
     */
    public GPVideoPlaySeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        int[] seekBarAtts = new int[]{
                android.R.attr.progressDrawable
        };

        TypedArray typedArr = context.obtainStyledAttributes(attrs, seekBarAtts);
        if (typedArr != null) {
            // -1 means the layout set no progressDrawable, so the default background and thumb are
            // applied; otherwise the layout's drawables stay.
            int i = typedArr.getResourceId(0, -1);
            if (i == -1) {
            	setProgressDrawable(getResources().getDrawable(R.drawable.play_seekbar_background));
                setThumb(getResources().getDrawable(R.drawable.thumb_bar_image));
            }
            // Returns the TypedArray to the framework for reuse.
            typedArr.recycle();
        } else {
        	setProgressDrawable(getResources().getDrawable(R.drawable.play_seekbar_background));
            setThumb(getResources().getDrawable(R.drawable.play_ctrl_sound_ball));
        }
        init();
    }

    private void init() {
        final PriroraPlayerPresenter controller = PriroraPlayerPresenter
                .getInstance(getContext());
        setOnSeekBarChangeListener(this);
        controller.addOnProgressUpdateListener(this);
        controller.addOnBufferingUpdateListener(this);
    }

    /**
     * Re-syncs the bar from the current video's stored position and duration through the normal
     * update path; it does not re-add the listeners that hide removed.
     */
    @Override
    public void reset() {
        final PriroraPlayerPresenter controller = PriroraPlayerPresenter
                .getInstance(getContext());
        if (controller != null) {
            VideoData info = controller.getCurrentVideo();
            if (info != null) {
                this.onProgressUpdate(info.mVideoPosition,
                        info.mVideoDuration);
            }
        }

    }

    @Override
    public void hide() {
        mController = PriroraPlayerPresenter.getInstance(getContext());

        if (mController != null) {
            mController.removeOnProgressUpdateListener(this);
        }
        if (mController != null) {
            mController.removeOnBufferingUpdateListener(this);
        }
    }

    /**
     * A non-positive duration leaves max and progress untouched. For example, position 30000 of
     * duration 120000 sets max 120000 and progress 30000, both cast to int.
     */
    @Override
    public void onProgressUpdate(final long position, final long duration) {
        if (duration > 0) {
            mDuration = duration;

            if (getMax() != duration && duration > 0) {
                setMax((int) duration);
            }

            setProgress((int) position);

            Log.d("GPVideoPlaySeekBar", "current:" + position);
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
        // Programmatic setProgress calls from updates also land here with fromUser false and only
        // record mProgress.
        if (fromUser) {

            final PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());

            if (controller != null && mDuration > 0) {
                // The preview fraction is progress over duration, e.g. 45000 / 120000 = 0.375; it
                // is skipped while mDuration is still 0.
                controller.dragVideoProgressTo((float) progress / mDuration, false, false); //拖动时不进入快进,快退,不需要duration的判断
            }
            if (controller != null)
                controller.notifyHideControllerBar(PriroraPlayerPresenter.DEFAULT_DELAY);
            controller.notifyShowCenterTime(true);
            controller.notifyCenterPauseVisible(false);
        }

        mProgress = progress;
    }

    /**
     * Stops the periodic position updates so they don't move the thumb under the finger;
     * onStopTrackingTouch starts them again.
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        final PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        controller.stopUpdateMessage();
        if (controller != null)
            controller.notifyHideControllerBar(PriroraPlayerPresenter.DEFAULT_DELAY);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        final PriroraPlayerPresenter controller = PriroraPlayerPresenter.getInstance(getContext());
        if (controller != null)
            controller.notifyHideControllerBar(PriroraPlayerPresenter.DEFAULT_DELAY);

        // For non-live video the target is kept 1000 ms inside both ends. With duration 120000, a
        // release at 119500 seeks to mDuration - 1000 = 119000, and a release at 0 seeks to 1000.
        // The end threshold reads the player info duration, while the seek target uses mDuration.
        if (controller != null) {
        	int progress = getProgress();
            if (controller.getCurrentVideo().mIsLive == false) {
            	if (progress >= controller.getPlayerInfo().mDuration - 1000) {
					controller.seekTo(mDuration - 1000);
				} else if (progress <= 0) {
					controller.seekTo(progress+1000);
				}
				else{
					controller.seekTo(progress); 
				}
            }else {
					controller.seekTo(progress);//livePlay不需要+/- 1000ms
            }
        }
        
        controller.startUpdateMessage();
        controller.notifyShowCenterTime(false);
        controller.notifyCenterPauseVisible(true);
    }

    /**
     * Drag callbacks only move the thumb; no seek is issued here.
     */
    @Override
    public void onDragProgess(long progress, long duration) {
        Log.d("GPVideoPlaySeekBar", "progress:" + progress);
        setProgress((int) progress);
    }

    /**
     * Integer division runs before the multiply, so max 120000 at 50% gives 120000 / 100 * 50 =
     * 60000, and a max below 100 yields 0 for any percent.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        setSecondaryProgress(getMax() / 100 * percent);
    }
}
