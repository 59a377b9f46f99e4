/*
 * Builds analytics log requests for app start, ad open, push receive, push open and share events.
 * Each post method starts from the map that AppUtils.getLogPublicParam returns for the given
 * network. It then adds an event name under EventParam.EVENT and event-specific keys from
 * LogEvent, passes the map to service.postLog with an Api.Log endpoint, and hands the resulting
 * call to post. The service, call and post members come from AbstractCreator, and every post
 * method overwrites call.
 */
package com.prirora.v.log;

import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.log.LogEvent.AdStart;
import com.prirora.v.log.LogEvent.AppStart;
import com.prirora.v.log.LogEvent.EventParam;
import com.prirora.v.log.LogEvent.SHARE;
import com.prirora.v.log.LogEvent.pushOpen;
import com.prirora.v.log.LogEvent.pushReceive;
import com.prirora.v.remote.Api;
import com.prirora.v.utils.AppUtils;

import java.util.Map;

public class LogCreator extends AbstractCreator {
    /**
     * Single lazily created instance: getDefault creates it on its first call and returns the same
     * object afterward.
     */
    private static LogCreator creator;

    public static LogCreator getDefault() {
        if (creator == null)
            creator = new LogCreator();
        return creator;
    }

    /**
     * START, END and START_TIME each read System.currentTimeMillis separately, so they can differ
     * by a millisecond or more; this event goes to Api.Log.APP_LOGS.
     */
    public void postAppStart(String network, String resolution) {
        Map<String, String> map = AppUtils.getLogPublicParam(network);
        map.put(AppStart.RESOLUTION,resolution);
        map.put(AppStart.OS, AndroidUtils.getOsVersion());
        map.put(AppStart.DEVICE_MODEL, AndroidUtils.getDeviceName());
        map.put(AppStart.PLATFORM, AppUtils.getFlavorName());
        map.put(AppStart.START_TIME, System.currentTimeMillis()+"");
        map.put(AppStart.VERSION, AppUtils.getVersionName());
        map.put(EventParam.EVENT, AppStart.EVENT_NAME);
        map.put(EventParam.START,System.currentTimeMillis()+"");
        map.put(EventParam.END,System.currentTimeMillis()+"");
        call = service.postLog(Api.Log.APP_LOGS, map);
        post(call);

    }

    /**
     * Ad opens go to the Api.Log.APP_PUSH_LOGS endpoint together with the two push events, not to
     * APP_LOGS.
     */
    public void postAdStart(String network,String url,String id){
        Map<String, String> map = AppUtils.getLogPublicParam(network);
        map.put(EventParam.EVENT,AdStart.EVENT_NAME);
        map.put(AdStart.AD_ID,id);
        map.put(AdStart.AD_URL,url);
        call= service.postLog(Api.Log.APP_PUSH_LOGS,map);
        post(call);
    }

    /**
     * Parameter order differs from postPushOpen (url, id, network here versus network, id, url
     * there), so callers must match each signature.
     */
    public void postPushReceive(String url,String mMessageId, String network){
        Map<String, String> map = AppUtils.getLogPublicParam(network);
        map.put(EventParam.EVENT,pushReceive.EVENT_NAME);
        map.put(pushReceive.PUSH_ID,mMessageId);
        map.put(pushReceive.PUSH_URL,url);
        call= service.postLog(Api.Log.APP_PUSH_LOGS,map);
        post(call);
    }

    public void postPushOpen(String network,String mMessageId,String url){
        Map<String, String> map = AppUtils.getLogPublicParam(network);
        map.put(EventParam.EVENT,pushOpen.EVENT_NAME);
        // The pushReceive keys are used here; they hold the same strings as the pushOpen ones, so
        // the request carries push_id and url.
        map.put(pushReceive.PUSH_ID,mMessageId);
        map.put(pushReceive.PUSH_URL,url);
        call= service.postLog(Api.Log.APP_PUSH_LOGS,map);
        post(call);
    }

    /**
     * The SHARE interface lists the codes for share_result; the second put under SHARE_RESULT
     * stores the same value again, so the map holds one entry.
     */
    public void postShare(String network,String share_result,String share_id,String url){
        Map<String, String> map = AppUtils.getLogPublicParam(network);
        map.put(SHARE.SHARE_RESULT,share_result);
        map.put(EventParam.EVENT,SHARE.SHARE);
        map.put(EventParam.START,System.currentTimeMillis()+"");
        map.put(EventParam.END,System.currentTimeMillis()+"");
        map.put(SHARE.SHARE_RESULT,share_result);
        map.put(SHARE.SHARE_ID,share_id);
        map.put(SHARE.URL,url);
        call = service.postLog(Api.Log.APP_LOGS, map);
        post(call);
    }

}
