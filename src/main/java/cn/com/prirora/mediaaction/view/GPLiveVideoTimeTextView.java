/*
 * Text view that shows the current playback position as hours, minutes and seconds. The
 * two-argument constructor registers it for progress updates. The one-argument constructor only
 * sets white text and registers nothing. Each update replaces the text with the formatted
 * position.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

import java.util.Locale;

/**
 * 介绍:直播播放页时间&时长显示<br><br>
 */
public final class GPLiveVideoTimeTextView extends TextView implements BaseWidget, PlayerListeners.OnProgressUpdateListener {


    public static final int TIME_FORMAT_PROGRESSDURAION = 0;
    private int mTimeFormat = TIME_FORMAT_PROGRESSDURAION;
    private PriroraPlayerPresenter presenter;

    public GPLiveVideoTimeTextView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
    }


    public GPLiveVideoTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        presenter = PriroraPlayerPresenter.getInstance(getContext());
        presenter.addOnProgressUpdateListener(this);

    }

    @Override
    public void reset() {
       PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
    }

    @Override
    public void hide() {

    }


    /**
     * 格式化播放时间
     */
    public String getTime(long mSec) {
        // Whole seconds are split into hours, minutes and seconds, with hours not capped at 24.
        // Example: 3725000 ms gives 01:02:05, and 125000 ms gives 00:02:05 through the fixed "00"
        // branch.
        long time = mSec / 1000;
        int second = (int)(time % 60);
        long minute = (time / 60) % 60;
        long hour = time / 3600 ;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%s:%02d:%02d", "00", minute, second);
    }


    @Override
    public void onProgressUpdate(long position, long mDuration) {
        Log.d("GPLiveVideoTimeTextView", "duration:" + mDuration + "current:" + position);
        // Only the position is shown; the duration is only logged.
        setText(getTime(position) );
    }

    @Override
    public void onDragProgess(long progress, long duration) {

    }
}
