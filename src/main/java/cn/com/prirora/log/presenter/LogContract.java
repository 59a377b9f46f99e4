package cn.com.prirora.log.presenter;

import cn.com.prirora.network.presenter.BasePresenter;

import java.util.Map;

/**
 * LogContract.java
 * Log 接口定义
 */
public interface LogContract {

    /**
     * 播放类型
     */
    interface PlayMethod {
        /**
         * 直播或者回放
         */
        public static final int LIVE = 0;
        /**
         * 录播
         */
        public static final int VIDEO = 1;
        /**
         * 其他
         */
        public static final int OTHER = 2;
        /**
         * unkown
         */
        public static final int UNKOWN = -1;
    }

    /**
     * The msg and format parameters are String.format patterns filled from args. playMethod takes
     * a PlayMethod value, and the implementation adds keys to the params map it is given.
     */
    interface Presenter extends BasePresenter {

        /**
         * 提供Logger.v 方法
         *
         * @param msg
         */
        void v(String msg, Object... args);

        /**
         * 提供Logger.d 方法
         *
         * @param msg
         */
        void d(String msg, Object... args);

        /**
         * 提供Logger.i 方法
         *
         * @param msg
         */
        void i(String msg, Object... args);

        /**
         * 提供Logger.e 方法
         *
         * @param msg
         */
        void e(String msg, Object... args);

        /**
         * 提供Logger.w 方法
         *
         * @param format
         */
        void w(final String format, Object... args);

        /**
         * 提供Logger.e 方法
         *
         * @param e
         * @param msg
         */
        void e(Throwable e, String msg, Object... args);

        /**
         * 提供 Logger.wtf方法
         *
         * @param e
         * @param msg
         */
        void wtf(Throwable e, String msg, Object... args);

        /**
         * 上报异常信息
         *
         * @param e
         * @param msg
         */
        void u(Throwable e, String msg, Object... args);

        /**
         * 所有视频日志上传
         *
         * @param playMethod
         * @param params
         */
        void uploadNormalLog(int playMethod, Map<String, String> params);

        /**
         * 错误视频日志上传
         *
         * @param playMethod
         * @param params
         */
        void uploadErrorLog(int playMethod, Map<String, String> params);

        /**
         * 日志上传
         *
         * @param params
         */
        void uploadLog(Map<String, String> params);
    }
}
