/*
 * Builds live-section requests through the inherited service and params map, then publishes each
 * result under a LiveActions key through post, while chat text is parsed locally with Gson and
 * published through postApi. The shared call field holds the most recent request.
 */
package com.prirora.v.live.action;

import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.live.model.DanmuModel;
import com.prirora.v.live.model.HistoryDanmu;
import com.prirora.v.live.model.Live;
import com.prirora.v.live.model.LiveNumbeBean;
import com.prirora.v.remote.Api;
import com.google.gson.Gson;

import java.util.Map;

public class LiveCreator extends AbstractCreator {

    public void getLiveListData(int pageNum) {
        Map<String, String> map = params();

        map.put("page", "" + pageNum);
        map.put("size", "10");

        call = service.GetLiveList(map);

        // Page 1 is tagged as a fresh list result and any other page as a "more" result, so
        // listeners can replace or append; page size is fixed at 10.
        if (pageNum == 1) {
            post(call, LiveActions.LIVE_LIST_RESULT, Live.class);
        } else {
            post(call, LiveActions.LIVE_LIST_RESULT_MORE, Live.class);
        }
    }

    public void getDanmuHost(String video_id) {
        call = service.GetDanmuHistory(Api.Danmu.DANMU_HISTORY, video_id);
        post(call, LiveActions.LIVE_DANMU_HISTORY, HistoryDanmu.class);
    }

    /**
     * If Gson throws on malformed text, the finally block still posts, with a null model, before
     * the exception propagates.
     */
    public void parseChatMessage(String parse) {
        DanmuModel danmu = null;
        try {
            danmu = new Gson().fromJson(parse, DanmuModel.class);
        } finally {
            postApi(LiveActions.LIVE_DANMU_MESSAGE, danmu);
        }
    }

    /**
     * Same parsing as parseChatMessage, but tagged as a locally sent message.
     */
    public void parseLocalChatMessage(String parse) {
        DanmuModel danmu = null;
        try {
            danmu = new Gson().fromJson(parse, DanmuModel.class);
        } finally {
            postApi(LiveActions.LIVE_LOCAL_DANMU_MESSAGE, danmu);
        }
    }

    public void getLiveNumber(String videoId, String videoType) {
        Map<String, String> map = params();

        map.put("video_id", videoId);
        map.put("video_type", videoType);

        call = service.GetLiveNumber(map);
        post(call, LiveActions.LIVE_WATCH_NUMBER, LiveNumbeBean.class);
    }

}
