/*
 * Holds the base URLs and integer codes shared by the network layer. These are four service hosts,
 * play-log and user-action log endpoints, the MODE_* values that Host compares with its BUILD_TYPE
 * to choose among them, and live-stream state codes. Interface fields are implicitly public static
 * final, so implementing classes such as Host read them unqualified.
 */
package cn.com.prirora.network.net;

public interface Api {
    /**
     * 开发地址
     */
    String DEBUG_HOST = "http://api-dev.example";

    /**
     * 测试预发布地址
     */
    String PRE_HOST = "http://api-pre.example";

    /**
     * 线上地址
     */
    String RELEASE_HOST = "https://api.example";

    /**
     * 线上预发布地址
     */
    String RELEASE_HOST_IN = "https://beacon-internal.example:8080";

    /**
     * Log endpoints end in '?', so callers append query parameters directly after them.
     */
    String LIVE_LOG_DEBUG_HOST = "http://10.112.170.26/log_videolive?";
    String USER_DEBUG_LOG_HOST = "http://collect-dev.example/recommend/useraction/collect?";
    String USER_PRE_LOG_HOST = "http://collect-pre.example/recommend/useraction/collect?";
    String USER_LOG_HOST = "https://collect.example/recommend/useraction/collect?";

    String LIVE_LOG_HOST = "https://beacon.example/log_videolive?";
    String LOG_HOST = "https://beacon.example/log_videoplay?";
    String LOG_DEBUG_HOST = "https://10.112.170.26/log_videoplay?";

    /**
     * 环境类型
     */

    //调试环境
    public int MODE_DEBUG = 0;
    //预发布环境
    public int MODE_PRE = 1;
    //线上环境
    public int MODE_RELEASE = 2;
    //线上预发布环境
    public int MODE_RELEASE_IN = 3;

    /**
     * 直播状态
     */
    public int LIVE_LIVEING = 0;// 直播
    public int LIVE_BACK = 1;// 直播回放
    public int LIVE_ENDING_BACK = 2;// 直播结束,但有回放
    public int LIVE_ENDING_NO_BACK = 3;// 直播结束,无回放

}
