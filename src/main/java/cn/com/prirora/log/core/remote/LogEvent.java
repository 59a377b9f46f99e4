/*
 * Builds the event key sets for live and on-demand playback on top of BaseEvent. Normal gathers
 * the progress-event keys and Error the failure keys. Each has RTMP and HLS sub-interfaces for
 * protocol-specific steps. Only constants are declared, so a key's availability on a given
 * interface depends entirely on the inheritance chain.
 */
package cn.com.prirora.log.core.remote;

public interface LogEvent extends BaseEvent{

    interface Live extends BaseParam {
        String STREAM = "stream";
        String CAMERA = "camera";
        String START_TEME = "start_time";
        String END_TIME = "end_time";
        String SERVER_TIME = "server_time";
    }
    
    interface Video extends BaseParam{
        String PROGRESS = "progress";
    }

    /**
     * Normal reaches BaseParam through both Video and Live. The same field inherited by two paths
     * is not ambiguous, so Normal.VIDEO_ID compiles.
     */
    interface Normal  extends Video,Live,BaseNormal{
        String START_lOAD = "start_load";
        String CHANGE_CLARITY_FIST_FRAME = "change_clarity_fisrt_frame";
        String RELOAD_FIRST_FRAME = "reload_first_frame";
        String STREAM_START_LOAD = "stream_start_load";
        String START_RELOAD = "start_reload";
        String START_CHANGE_CLARITY = "start_change_clarity";
        
        String PLAY_INFO_LOADDED = "play_info_loaded";
        String FIRST_FRAME_LOAD = "first_frame_load";
        String BUFFER_END = "buffer_end";
        String FIRST_FRAME = "first_frame";
        String PLAY_START = "play_start";
        String PLAY_END = "play_end";
        String HEARDBEAT ="heartbeat";//心跳
        
        /**
         * A nested interface does not inherit its enclosing interface's members, so RTMP
         * re-extends Video, Live and BaseNormal to expose those keys as RTMP members. Normal's own
         * constants, such as PLAY_START, are not members of RTMP.
         */
        interface RTMP extends Video,Live,BaseNormal{
            String CONNECT_SUCCESS = "connet_success";
            String PLAY_EXTEND = "play_extend";
        }
        
        interface HLS extends Video,Live,BaseNormal{
            String PLAY_EXTEND = "play_extend";
            String MAIN_M3U8_LOADED = "main_m3u8_loaded";
            String FIRST_SUB_M3U8_LOADED = "first_sub_m3u8_loaded";
            String FIRST_MEDIA_LOADED = "first_media_loaded";
        }
    }
    
    interface Error extends Video,Live,BaseError{
        String START = "start";
        String PLAY_INFO_IO = "play_info_io";
        String PLAY_INFO_TIMEOUT = "play_info_timeout";
        String PLAY_INFO_DATA = "play_info_data";
        String BUFFER = "buffer";
        String PLAY_FAIL = "play_fail";
        String UNDEFINED = "undefined";
        
        interface HLS extends Video,Live{
            String START = "start";
            String MAIN_M3U8_IO = "main_m3u8_io";
            String MAIN_M3U8_TIMEOUT = "main_m3u8_timeout";
            String MAIN_M3U8_DATA = "main_m3u8_data";
            String SUB_M3U8_IO = "sub_m3u8_io";
            String SUB_M3U8_TIMEOUT = "sub_m3u8_timeout";
            String SUB_M3U8_DATA = "sub_m3u8_data";
            String MEDIA_M3U8_IO = "media_m3u8_io";
            String MEDIA_M3U8_TIMEOUT = "media_m3u8_timeout";
        }
        
        /**
         * Extends only Live, so it carries the BaseParam and Live keys but not BaseError's LEVEL
         * or DATA.
         */
        interface RTMP extends Live{
            String MEDIA_SECURITY = "media_security";
            String CONNECT_MEDIA = "connect_media";
        }
    }
}
