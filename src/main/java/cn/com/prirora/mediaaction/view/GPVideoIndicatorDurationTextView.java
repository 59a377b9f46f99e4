/*
 * Text view that formats playback time from progress callbacks in one of four ways, chosen by the
 * TimeFormat XML attribute: "/total", elapsed, remaining, or total in a fixed gray. reset draws
 * the current video's position and duration at once, then subscribes to progress updates; hide
 * unsubscribes. Seek-bar drags use the same formatting.
 */
package cn.com.prirora.mediaaction.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.prirora.mediaaction.utils.GPUtility;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.model.VideoData;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

/**
 * 播放时间
 * <li>
 * 第一种时间格式：/00:00:00，对应视频的总时长
 * </li>
 * <li>
 * 第二种时间格式：00:00:00，对应全屏播放时间
 * </li>
 * <li>
 * 第三种时间格式：00:00:00，对应详情播放视频的倒计时
 * </li>
 * <li>
 * 第四种时间格式：00:00:00，对应视频的总时长
 * </li>
 */
public final class GPVideoIndicatorDurationTextView extends TextView implements
		BaseWidget, PlayerListeners.OnProgressUpdateListener {

	/**
	 * These integers must match the TimeFormat attribute values; anything unmatched leaves the
	 * text unchanged on every update.
	 */
	public final static int TIME_FORMAT_PROGRESSDURAION = 0;
	public final static int TIME_FORMAT_PROGRESSONLY = 1;
	public final static int TIME_FORMAT_CUTDOWNPROGRESS = 2;
	public final static int TIME_FORMAT_DURAIONONLY = 3;
	private int mTimeFormat = TIME_FORMAT_PROGRESSDURAION;


	public GPVideoIndicatorDurationTextView(Context context) {
		super(context);
	}

	public GPVideoIndicatorDurationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		mTimeFormat = a.getInteger(R.styleable.TimeTextView_TimeFormat,
				TIME_FORMAT_PROGRESSDURAION);
		a.recycle();
	}


	@Override
	public void onProgressUpdate(long progress, long duration) {
		// Clamping keeps elapsed time at or below the total and the countdown at zero or more; for
		// example progress 61,000 with duration 60,000 shows a remaining time of 0.
		if (progress > duration) {
			progress = duration;
		}
		switch (mTimeFormat) {
		case TIME_FORMAT_PROGRESSDURAION:
			// Only this format picks between the hour and under-hour layouts; 5,400,000 ms gives
			// k=5400, and 5400/3600=1 selects the hour layout.
			int k = (int) (duration / 1000);
			String timer = "";
			if (k / 3600 > 0) {
				timer = GPUtility.generatePlayTime(duration);
				setText( "/" + timer);
			} else {
				timer = GPUtility.generateLessHourPlayTime(duration);
				setText( "/" + timer);
			}
			break;
		case TIME_FORMAT_PROGRESSONLY:
			setText(GPUtility.generatePlayTime(progress));
			break;

		case TIME_FORMAT_CUTDOWNPROGRESS:
			setText(GPUtility.generatePlayTime(duration - progress));
			break;
		case TIME_FORMAT_DURAIONONLY:
			setText(GPUtility.generatePlayTime(duration));
			// The gray color is set again on every update, replacing any color given in XML.
			setTextColor(Color.parseColor("#666666"));
			break;
		}
	}

	@Override
	public void reset() {

		PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
		if (presenter != null) {
			VideoData data = presenter.getCurrentVideo();
			if (data != null) {
				// Draws the current position immediately instead of waiting for the next progress
				// callback.
				onProgressUpdate(data.mVideoPosition, data.mVideoDuration);
			}
			presenter.addOnProgressUpdateListener(this);
		}

	}

	@Override
	public void hide() {

		PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(getContext());
		if (presenter != null) {
			presenter.removeOnProgressUpdateListener(this);
		}

	}


	@Override
	public void onDragProgess(long progress, long duration) {
		onProgressUpdate(progress, duration);
	}

}
