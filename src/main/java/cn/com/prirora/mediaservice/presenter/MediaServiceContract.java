/*
 * Pairs a View, which receives the three kinds of result, with a Presenter, which starts each
 * request from one string parameter.
 */
package cn.com.prirora.mediaservice.presenter;

import cn.com.prirora.mediaservice.model.LiveData;
import cn.com.prirora.mediaservice.model.LiveTime;
import cn.com.prirora.mediaservice.model.Playback;
import cn.com.prirora.network.presenter.BasePresenter;
import cn.com.prirora.network.presenter.BaseView;

/**
 * mvp 设计模式
 */
public interface MediaServiceContract {

    /**
     * The view gets its presenter through setPresenter, which MediaServicePresenter calls from its
     * own constructor.
     */
    interface View extends BaseView<Presenter>{

        /**
         * 响应点播数据
         * @param playback
         */
        void onPlayback(Playback playback);

        /**
         * 响应直播回看数据
         * @param liveData
         */
        void onPlayLiveback(LiveData liveData);

        /**
         * 响应直播时间校验数据
         * @param liveTime
         */
        void onDetectTimeChange(LiveTime liveTime);

    }

    /**
     * Each params string is formatted into a request URL by the implementation, and empty input is
     * ignored there.
     */
    interface Presenter extends BasePresenter{

        /**
         * 点播数据
         * @param params
         */
        void obtainMediaData(String params);

        /**
         * 直播数据
         * @param params
         */
        void obtainLiveData(String params);

        /**
         * 直播时间校验
         * @param params
         */
        void detectLiveTime(String params);


    }
}
