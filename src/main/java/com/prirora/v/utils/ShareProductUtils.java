package com.prirora.v.utils;

import com.prirora.v.remote.Api;

public class ShareProductUtils {
    /**
     * 动态拼接id到分享详情URL
     */
    public static String appendDetailShareUrl(String id) {
        // The Api.ShareUrl values are format templates, and id goes in at their specifier; a null
        // id is formatted as "null".
        return String.format(Api.ShareUrl.DETAIL_SHARE_URL, id);
    }

    public static String appendSubShareUrl(String id) {
        return String.format(Api.ShareUrl.SUB_SHARE_URL, id);
    }

    public static String appendLiveShareUrl(String id) {
        return String.format(Api.ShareUrl.DETAIL_LIVE_SHARE_URL, id);
    }


    public static String appendProductUrl(String productId) {
        return String.format("product_url", productId);
    }

    public static String appendUatProductUrl(String productId) {
        return String.format(Api.ProudctUrl.UAT_PRODUCT_URL, productId);
    }

}
