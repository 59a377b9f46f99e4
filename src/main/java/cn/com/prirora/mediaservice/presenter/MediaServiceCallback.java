/*
 * Listener contract that adds three typed result callbacks, for on-demand playback, live replay
 * data and live time checks, to those inherited from PlayerCallback.
 */
package cn.com.prirora.mediaservice.presenter;

import cn.com.prirora.mediaservice.model.LiveData;
import cn.com.prirora.mediaservice.model.LiveTime;
import cn.com.prirora.mediaservice.model.Playback;
import cn.com.prirora.network.presenter.PlayerCallback;

public interface MediaServiceCallback extends PlayerCallback {

    /**
     * 响应点播数据
     * @param playback
     */
    void onPlayback(Playback playback);

    /**
     * 响应直播回看数据
     * @param liveData
     */
    void onLivePlayback(LiveData liveData);

    /**
     * 响应直播时间校验数据
     * @param liveTime
     */
    void onDetectTimeChange(LiveTime liveTime);

}
