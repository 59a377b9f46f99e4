/*
 * Toggles on-demand playback through the presenter singleton. On construction it registers for
 * suspend callbacks, which set isSuspend. doClick pauses when the play status is 14. Otherwise it
 * pauses a playing video view or starts play, and clears isSuspend.
 */
package cn.com.prirora.mediaaction.view;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;
import cn.com.prirora.video.presenter.VideoContract;

public class GPPlayPauseHelper implements PlayerListeners.OnPlayerSuspendListener {

    @SuppressLint("unused")
    private Context mContext;
    private boolean isSuspend;

    public GPPlayPauseHelper(Context ctt) {
        mContext = ctt;
        PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(mContext);
        if (presenter != null) {
            presenter.addOnPlayerSuspendListener(this);
        }
    }

    public void doClick() {
        PriroraPlayerPresenter presenter = PriroraPlayerPresenter.getInstance(mContext);
        if (presenter == null) {
            return;
        }
        int flagStatus = presenter.getPlayerInfo().mPlayStatus;
        if(flagStatus == 14) {
            presenter.pause();
        } else {
            VideoContract.IGPVideoView videoView = presenter.getVideoView();
            // With no video view, the tap starts play.
            if (videoView != null && videoView.isPlaying()) {
                presenter.pause();
            } else {
                presenter.play();
            }
            // Cleared only on this path; a status-14 tap leaves the flag as it was.
            isSuspend = false;
        }
    }

    @Override
    public void onSuspend() {
        isSuspend = true;
    }
}
