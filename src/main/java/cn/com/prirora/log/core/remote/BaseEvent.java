/*
 * Groups the string keys used in remote log records into four nested constant interfaces: shared
 * parameters, event bounds, per-user data and error level/data. LogEvent extends these to build
 * its event-specific key sets.
 */
package cn.com.prirora.log.core.remote;

public interface BaseEvent {
    interface BaseParam {
        String SID = "sid";
        String PID = "pid";
        String APP = "app";
        String CLARITY = "clarity";
        String VIDEO_ID = "video_id";
        String DEVICE_NO = "device_id";
        String EXTENSION = "extension";
        String SOURCE = "source";
        String VERSION = "version";
        String BANDWIDTH = "bandwidth";
        String USER_ID = "user_id";
        String UUID = "uuid";
    }

    interface BaseNormal {
        String START = "start";
        String END = "end";
        String EVENT = "event";
    }

    /**
     * USER_ID, VIDEO_ID, DEVICE_NO and UUID repeat names and values from BaseParam. An interface
     * extending both would make those simple names ambiguous.
     */
    interface UserBaseParam {
        String USER_ID = "user_id";
        String VIDEO_ID = "video_id";
        String DEVICE_NO = "device_id";
        String UUID = "uuid";
        String START_TIME = "starttime";
        String STOP = "stop";
        String TYPE = "type";
        String STAY_TIME = "staytime";//用户直播间停留时长
    }

    interface BaseError {
        String LEVEL_ERROR = "error";
        String LEVEL_WARN = "warn";
        String LEVEL = "level";
        String ERROR = "error";
        String DATA = "data";
    }
}
