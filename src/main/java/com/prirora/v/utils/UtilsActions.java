/*
 * Action type strings that UtilsActionCreator attaches to posted actions; listeners compare these
 * exact values, so each must stay unique and changing one stops existing listeners from matching
 * it.
 */
package com.prirora.v.utils;

/**
 * 定义 Action的type。
 */
public interface UtilsActions {

    String SPLASH_FIRSTSCREEN_AD = "splash_firstscreen_ad";
    String IS_LOGIN = "is_login";
    String IS_LOGIN_UPDATE_UI = "is_login_update_ui";
    String IS_PRASE = "is_parse";
    String IS_COLLECT = "is_collect";
    String SUB_SET_TYPE = "sub_set_type";
    String GONE_UI = "gone";
    String CHECK_VERSION = "check_version";
    String WIFI_4G_CHANGE = "wifi_4g_change";
    String PLAEYR_IN_MIAN = "plaeyr_in_mian";
    String PALAYER_COMPELETION = "palayer_compeletion";
    String UPDATE_HISTORY = "update_history";
    String QUERY_PRAISE = "query-praise";
    String QUERY_COLLECT = "query-collect";
    String INSERT_PRASE_COLLECT_SUBSCRIBE = "insert-prase-collect-subscribe";
    String INSERT_SUBSCRIBE = "insert-subscribe";
    String QUERY_SUBSCRIBE = "query-subscribe";
    String IS_SKIP_AD_ACTION = "is_skip_ad_action";


}
