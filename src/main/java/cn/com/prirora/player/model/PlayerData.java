package cn.com.prirora.player.model;

/**
 * The player's state. mPlayStatus: 2 prepared, 4 playing, 7 paused, 8 completed, 9 stopped,
 * 10 error, 14 switching clarity.
 */
public class PlayerData {
    public int mPlayStatus;
    public boolean mIsPlaying;
    public long mDuration;
    public long mCurrent;

    public void init() {
        mPlayStatus = 0;
        mIsPlaying = false;
        mDuration = 0;
        mCurrent = 0;
    }
}
