/*
 * String keys that tag results posted from the live section, letting listeners tell list pages,
 * chat messages, viewer counts and chat history apart.
 */
package com.prirora.v.live.action;

public interface LiveActions {
    /**
     * Type of Callback Result.
     */
    String LIVE_LIST_RESULT = "live_list_result";
    String LIVE_LIST_RESULT_MORE = "live_list_result_more";
    String LIVE_DANMU_MESSAGE = "live_danmu_message";
    String LIVE_LOCAL_DANMU_MESSAGE = "live_local_danmu_message";
    String LIVE_WATCH_NUMBER = "live_watch_number";
    String LIVE_DANMU_HISTORY = "live_danmu_history";
}
