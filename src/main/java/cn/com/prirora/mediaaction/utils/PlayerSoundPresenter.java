/*
 * Wraps the music stream volume of AudioManager in a lazily created singleton. When asked, it
 * forwards volume changes to PriroraPlayerPresenter. Muting saves the last non-zero volume in a
 * static field and sets the volume to 0; unmuting restores that saved value. clear forgets the
 * saved value.
 */
package cn.com.prirora.mediaaction.utils;

import android.content.Context;
import android.media.AudioManager;

import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

public class PlayerSoundPresenter {
    private static PlayerSoundPresenter mPresenter = null;
    private AudioManager mAudioManager = null;
    /**
     * -1 means no volume has been saved.
     */
    private static int mCurrSoundNum = -1;

    /**
     * static方法，获取当前Presenter实例
     */
    public static PlayerSoundPresenter getInstance(Context context){
        // The first caller's context decides the AudioManager; later contexts are ignored. A null
        // first context leaves every query returning its default value.
        if(mPresenter == null) mPresenter = new PlayerSoundPresenter(context);

        return mPresenter;
    }

    private PlayerSoundPresenter(Context context){
        mAudioManager = getAudioManager(context);
    }

    /**
     * 获取AudioManager对象
     */
    private AudioManager getAudioManager(Context ctt){
        AudioManager manager = null;

        if(ctt != null){
            manager = (AudioManager) ctt.getSystemService(Context.AUDIO_SERVICE);
        }

        return manager;
    }

    public static void clear(){
        mCurrSoundNum = -1;
    }

    /**
     * 跳转到指定音量
     */
    public void toggleSoundSeekTo(Context context, int soundNum, boolean needNotify){
        if(mAudioManager != null){
            // Flags 0 means no volume UI is shown.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, soundNum, 0);
        }

        PriroraPlayerPresenter mPlayerPresenter = PriroraPlayerPresenter.getInstance(context);
        // The notification goes out even when there is no AudioManager.
        if(mPlayerPresenter != null && needNotify){
            mPlayerPresenter.notifySoundChanged(soundNum);
        }
    }

    /**
     * 获取最大音量
     */
    public int getMaxSoundVolume(){
        int result = 0;
        if(mAudioManager != null){
            result = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        return result;
    }

    /**
     * 获取当前音量
     */
    public int getCurrSoundVolume(){
        int result = 0;
        if(mAudioManager != null){
            result = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        return result;
    }

    /**
     * 判断当前是否静音
     */
    public boolean isMuted(){
        // Without an AudioManager the value stays -1, so this reports not muted.
        int result = -1;
        if(mAudioManager != null){
            result = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        return result == 0;
    }

    /**
     * 设置当前是否静音
     */
    public void setMute(Context context, boolean isMuted, boolean needNotify){
        if(mAudioManager != null){
            if(isMuted){
                // Saves only a non-zero volume, so a second mute keeps the first level: at volume
                // 7, mute saves 7 and sets 0, and a repeat mute leaves 7 saved.
                if(getCurrSoundVolume() != 0) mCurrSoundNum = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                toggleSoundSeekTo(context, 0, needNotify);
            } else {
                // Unmuting with nothing saved leaves the volume as it is.
                if(mCurrSoundNum != -1){
                    toggleSoundSeekTo(context, mCurrSoundNum, needNotify);
                }
            }
        }
    }
}
