package com.prirora.v.remote;

import cn.com.prirora.network.net.Host;

/**
 * The app's REST API: its base address, result codes, paging values and the URLs built from ids.
 */
public class Api {
    public static final int SUCCESS = 200;
    /**
     * Code of a write whose record already exists (praised, collected or subscribed before).
     */
    public static final int DATA_EXITED = 409;
    public static final int DEFAULT_SIZE = 10;
    public static final String QUERY_DASC = "desc";
    public static final String AUTH = "auth";

    /**
     * The REST base URL, on the host of the player's environment (Host.BUILD_TYPE), ending in "/".
     */
    public static String getHostApi() {
        switch (Host.BUILD_TYPE) {
            case Host.MODE_DEBUG:
                return Host.DEBUG_HOST + "/";
            case Host.MODE_PRE:
                return Host.PRE_HOST + "/";
            case Host.MODE_RELEASE_IN:
                return Host.RELEASE_HOST_IN + "/";
            default:
                return Host.RELEASE_HOST + "/";
        }
    }

    public interface ShareUrl {
        String DETAIL = "detail";
        String DETAIL_SHARE_URL = "https://share.example/detail/%s.html";
        String SUB_SHARE_URL = "https://share.example/sub/%s.html";
        String DETAIL_LIVE_SHARE_URL = "https://share.example/live/%s.html";
    }

    public interface ProudctUrl {
        String UAT_PRODUCT_URL = "https://item.m.shop.example/product/%s.html";
    }

    public interface Log {
        String APP_LOGS = "v1/log/app";
        String APP_PUSH_LOGS = "v1/log/push";
    }

    public interface Danmu {
        String DANMU_HISTORY = "v1/danmu/history";
    }
}
