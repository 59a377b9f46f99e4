/*
 * Collects the string keys and fixed values used to build log request maps, with one nested
 * interface per event plus shared parameters. Fields declared in interfaces are implicitly public
 * static final constants.
 */
package com.prirora.v.log;

public interface LogEvent {


    /**
     * Keys set by LogCreator: EVENT on every event, and START and END only on app start and share.
     */
    interface EventParam{
        String EVENT="event";
        String START="start";
        String END="end";
    }
    interface AppStart {
        String EVENT_NAME="app_start";
        String RESOLUTION="resolution";
        String OS="os";
        String DEVICE_MODEL="device_model";
        String PLATFORM="platform";
        String START_TIME="start_time";
        String VERSION="version";
    }

    interface BaseParam {
        String UUID="uuid";
        String APP_NAME="app_name";
        String USER_ID="user_id";
        String SESSION_ID="session_id";
        String DEVICE_ID="device_id";
        String NETWORK="network";
    }
    /**
     * AD_URL, both PUSH_URL keys and SHARE.URL all equal "url", so each event sends its link under
     * the same key.
     */
    interface AdStart{
        String EVENT_NAME="start_ad_open";
        String AD_ID="ad_id";
        String AD_URL="url";
    }

    interface pushReceive{
        String EVENT_NAME="push_receive";
        String PUSH_ID="push_id";
        String PUSH_URL="url";
    }

    interface pushOpen{
        String EVENT_NAME="push_open";
        String PUSH_ID="push_id";
        String PUSH_URL="url";
    }

    interface SHARE{
        //share_result
        String SHARE_RESULT="share_result";
        /**
         * Result codes for SHARE_RESULT, sent as strings rather than numbers.
         */
        String SUCCES="1";
        String FAIL="0";
        String UNKNOWN="9";
        String CANCEL="2";
        //event
        String SHARE="share";
        //url
        String URL="url";
        //share_id
        String SHARE_ID="share_id";

        /**
         * COPY(103),WEIXIN(203),
         QQ(201),QZONE(202),SINA(205),COMMENTS(204);
         */
        String COPY="103";
        /**
         * Channel codes as strings, matching the numbers listed in the comment above; WECHAT holds
         * the code that comment lists as WEIXIN.
         */
        String WECHAT="203";
        String QQ="201";
        String QQ_ZONE="202";
        String WEIBO="205";
        String COMMENTS="204";

        //client_type
        String IOS="02";
        String ANDROID="01";
        //楼层位置类型
        String SUBSCRIBE_SOURCE="02";
        //视频类型
        String DETAIL="01";
    }

}
