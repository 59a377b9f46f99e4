/*
 * Shows how long remains until a scheduled live stream starts, using a count text and a tip
 * inflated into this layout. reset() fetches the presenter singleton and registers the view for
 * live-play and error callbacks. When onEmpty reports state 101, the view estimates the remaining
 * time from the current video's server, local and start times. It then runs a one-second
 * CountDownTimer whose ticks show days, hours, minutes and seconds with enlarged digits. When the
 * timer ends, the view asks the presenter to show loading and check the live time again, and sets
 * mIsFinish. onPlayChange and hide take the view off screen.
 */
package cn.com.prirora.mediaaction.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

import java.util.ArrayList;
import java.util.Locale;

public class GPLiveCountDownView extends LinearLayout implements
        BaseWidget, PlayerListeners.OnLivePlayListener, PlayerListeners.OnErrorListener {

    /**
     * Kept for onFinish, which looks up the presenter with it.
     */
    private Context mContext;
    /**
     * The running countdown, or null; clearTimer cancels it before a new one is made, so two
     * timers never tick at once.
     */
    private StartCountDownTimer mTimer;
    /**
     * Set only in reset(); onError reads it, so onError depends on reset() having run first.
     */
    private PriroraPlayerPresenter mPreseneter;
    /**
     * Only ever set to true, in onFinish, so once a countdown has ended onError no longer makes
     * the view visible.
     */
    private boolean mIsFinish;
    /**
     * The onEmpty state that starts the countdown; any other state hides the view.
     */
    private final int NO_START = 101;
    private TextView mCountDownView;
    private TextView mCountDownText;

    public GPLiveCountDownView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public GPLiveCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @TargetApi(11)
    public GPLiveCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.count_down_layout, this);
        mCountDownView = (TextView)view.findViewById(R.id.count_text);
        mCountDownText = (TextView)view.findViewById(R.id.count_tip);
    }

    @Override
    public void reset() {
        // Registration happens here rather than in the constructors, so the view gets no callbacks
        // until reset() is called.
        mPreseneter = PriroraPlayerPresenter.getInstance(getContext());
        if(mPreseneter != null){
            mPreseneter.addOnLivePlayListener(this);
            mPreseneter.addOnErrorListener(this);
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        // Cancelling stops a hidden view from ticking on and still running onFinish's live-time
        // check.
        clearTimer();
    }

    @Override
    public void onEmpty(String url, int state) {
        switch (state) {
            case NO_START:
                // Drops any countdown from an earlier callback before the times are read again.
                clearTimer();
                // This local shadows the field, so the field keeps whatever reset() stored.
                PriroraPlayerPresenter mPreseneter =
                        PriroraPlayerPresenter.getInstance(getContext());
                if (mPreseneter != null) {
                    Long mServerTime = mPreseneter.getCurrentVideo().mServerTime;
                    long mLocalStartTime = mPreseneter.getCurrentVideo().mLocalStartTime;
                    // Local clock in whole seconds; mLocalStartTime is subtracted from it, so all
                    // four times are used as seconds.
                    long mLocalTime = System.currentTimeMillis()/1000;
                    Long mStartTime = mPreseneter.getCurrentVideo().mStartTime;
                    Log.d("GPLiveCountDownView", "servertime-starttime" + (mStartTime - mServerTime));
                    // No timer is made when the start time is not after the server time, yet the
                    // view is still shown below.
                    if (mStartTime > mServerTime) {
                        // The current server time is estimated as serverTime plus the local
                        // seconds since mLocalStartTime, and the remaining time is startTime minus
                        // that, in ms. Example: server 1000, start 1600, local start 5000 and
                        // local now 5100 give 1600 - 1100 = 500 s, so 500000 ms.
                        mTimer = new StartCountDownTimer((mStartTime -
                                (mLocalTime - mLocalStartTime + mServerTime)) * 1000);
                        mTimer.start();
                    }
                }
                setVisibility(VISIBLE);
                break;
            default:
                // Any other state cancels the countdown and removes the view from layout.
                clearTimer();
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayChange() {
        // Only hides the view; the timer keeps running, and only hide() clears it.
        setVisibility(GONE);
    }

    private void clearTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean onError(String info, int what, int extra) {
        // The view reappears only for a warm video while the countdown has not finished; the
        // method returns false in every case.
        if (!mIsFinish && mPreseneter.getCurrentVideo().mIsWarmVideo) {
            setVisibility(VISIBLE);
        }
        return false;
    }

    private class StartCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         */
        public StartCountDownTimer(long millisInFuture) {
            // Sets the tick interval to 1000 ms.
            this(millisInFuture, 1000);
        }

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public StartCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Both text views come from initView, so the null check on one covers both.
            if(mCountDownView != null) {
                mCountDownView.setVisibility(VISIBLE);
                mCountDownText.setVisibility(VISIBLE);
                mCountDownView.setText(setSpannableString(formatCountTime(millisUntilFinished)));
            }

        }

        @Override
        public void onFinish() {
            PriroraPlayerPresenter presenter =
                    PriroraPlayerPresenter.getInstance(mContext);
            // The live-time check runs only when the presenter and its media service presenter
            // both exist.
            if(presenter != null && presenter.mMediaServicePresenter != null) {
                presenter.notifyShowLoading();
                presenter.mMediaServicePresenter.
                        detectLiveTime(presenter.getCurrentVideo().getVideoId());
            }
            // Set even when the presenter is missing, so onError stops showing the view from then
            // on.
            mIsFinish = true;

        }

        /**
         * Enlarges digit groups 1.5 times, using the positions from getInteger. Each pair of
         * adjacent digit positions gets a span from the first to one past the second, and a
         * leading digit is enlarged even when it stands alone. Example: "12a34b" gives positions
         * 0,1,3,4, so pairs 0-1 and 3-4 make spans 0..2 and 3..5; "12" and "34" grow while the
         * letters stay normal.
         */
        private SpannableString setSpannableString(String time) {
            ArrayList<Integer> indexDatas = getInteger(time);
            SpannableString spannableString = new SpannableString(time);
            for (int i = 0; i < indexDatas.size(); i++) {
                Integer forward = indexDatas.get(i);
                Integer next = null;
                if (i < indexDatas.size() - 1) {
                    next = indexDatas.get(i + 1);
                }
                if (next != null) {
                    // A new span is made for each step; calling setSpan twice with the same span
                    // moves it rather than adding a second one.
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                    // Positions ascend, so next being 1 means forward is 0 and the first two
                    // characters are digits.
                    if (next == 1) {
                        spannableString.setSpan(sizeSpan, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else if (forward == 0){
                        spannableString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // Runs of three or more digits are covered by overlapping spans, one for each
                    // adjacent pair.
                    if (forward + 1 == next) {
                        spannableString.setSpan(sizeSpan, forward, next + 1,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }


            }
            return spannableString;

        }

        /**
         * Returns the positions of ASCII digits, not their values; an empty string gives an empty
         * list.
         */
        private ArrayList<Integer> getInteger(String time) {
            ArrayList<Integer> integers = new ArrayList<>();
            for (int i = 0; i < time.length(); i++) {
                char c = time.charAt(i);
                if ((c >= '0') && (c <= '9')) {
                    integers.add(i);
                }
            }
            return integers;
        }

        /**
         * Splits the time into days, hours, minutes and seconds and fills the string resource with
         * them. Example: 90061000 ms gives 1, 1, 1, 1. Below 1000 ms the result is the empty
         * string.
         */
        private String formatCountTime(long milliStime) {
            String time = "";
            if(milliStime >= 1000) {
                long day = milliStime / (24 * 60 * 60 * 1000);
                long hour = (milliStime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long min = (milliStime % (60 * 60 * 1000)) / (60 * 1000);
                long s = (milliStime % (60 * 1000)) / 1000;
                time = String.format(Locale.CHINA,
                        getContext().getString(R.string.no_start_count_text), day, hour, min, s);
            }
            return time;

        }
    }
}
