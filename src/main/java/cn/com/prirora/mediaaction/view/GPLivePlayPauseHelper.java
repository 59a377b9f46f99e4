/*
 * Decides what a tap on the live play/pause control does, based on the presenter singleton's play
 * status. Status 14 stops live play. Otherwise a playing live-back stream is paused and the status
 * and tip listeners are notified, a playing live stream is stopped, and anything not playing is
 * started.
 */
package cn.com.prirora.mediaaction.view;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class GPLivePlayPauseHelper {
    @SuppressLint("unused")
    private Context mContext;

    public GPLivePlayPauseHelper(Context ctt) {
        mContext = ctt;
    }

    public void doClick() {
        PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(mContext);
        if (presenter == null) {
            return;
        }
        // Read once; the checks below use this value even after resume() has run.
        int mPlayStatus = presenter.getPlayerInfo().mPlayStatus;

        // Status 8 resumes first and then still reaches the else branch below, where getIsPlaying
        // decides what happens next.
        if(mPlayStatus == 8) {
            presenter.resume();
        }

        if(mPlayStatus == 14){
            presenter.stopLivePlay();
        } else if (presenter != null) {
            if (presenter.getIsPlaying()) {
                if(presenter.getLiveData().getIsLiveBack()) {
                    presenter.pause();
                    presenter.getListeners().notifyVideoStatus(true);
                    // The tip and live-back status 1 are sent only while the back playback has not
                    // reached its end.
                    if (!presenter.getCurrentVideo().getmIsEndingBack()) {
                        presenter.getListeners().notifyLiveBackTipShow(true);
                        presenter.getExtListener().notifyLiveBackStatusListener(1);
                    }
                } else {
                    presenter.stopLivePlay();
                }

            } else {
                presenter.play();
            }
        }
    }
}
