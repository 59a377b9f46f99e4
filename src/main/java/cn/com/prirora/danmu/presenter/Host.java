/*
 * Picks server URL templates for the environment chosen by the static DANMU_BUILD_TYPE. Each of
 * the three getters switches on the BUILD constants, choosing among the target-lookup, history and
 * write templates. A type value outside 0 to 2 makes a getter return "". Because the field is
 * public and read on each call, it must be set before the getters are used.
 */
package cn.com.prirora.danmu.presenter;

/**
 * 弹幕地址管理
 */

public class Host {
    /**
     * Defaults to the debug environment; assigning BUILD.PRE or BUILD.RE switches every getter's
     * result.
     */
    public static int DANMU_BUILD_TYPE=BUILD.DEBUG;
    /**
     * WebSocket template with two %s slots, the host first and the data parameter second; it is
     * package-private and not chosen by build type.
     */
    static final String DANMU_HOST = "ws://%s:3001?data=%s";
    private static final String WRITE_DEBUG_HOST = "http://barrage-dev.example/Barrage/group";
    private static final String WRITE_PRE_HOST = "https://barrage-pre.example/Barrage/group";
    private static final String WRITE_HOST = "https://barrage.example/Barrage/group";
    /**
     * The getBarrageTarget templates take program_id then user_id.
     */
    private static final String DEBUG_DANMU_HOST = "http://barrage-dev.example/Barrage/getBarrageTarget?" +
            "program_id=%s&user_id=%s";
    private static final String PRE_DANMU_HOST = "https://barrage-pre.example/Barrage/getBarrageTarget?" +
            "program_id=%s&user_id=%s";
    private static final String REL_DANMU_HOST = "https://barrage.example/Barrage/getBarrageTarget?" +
            "program_id=%s&user_id=%s";

    /**
     * The live_history templates take five values in order: program_id, offset, section,
     * message_id, size.
     */
    private static final String DEBUG_DANMU_HTTP = "http://barrage-dev.example/Barrage/live_history?program_id=%s&" +
            "offset=%s&section=%s&message_id=%s&size=%s";
    private static final String PRE_DANMU_HTTP =
            "https://barrage-pre.example/Barrage/live_history?program_id=%s&" +
            "offset=%s&section=%s&message_id=%s&size=%s";
    private static final String REL_DANMU_HTTP = "https://barrage.example/Barrage/live_history?program_id=%s&" +
            "offset=%s&section=%s&message_id=%s&size=%s";

    public static String getDanmuHost() {
        String targetHost="";
        switch (DANMU_BUILD_TYPE){
            case BUILD.DEBUG:targetHost=DEBUG_DANMU_HOST;break;
            case BUILD.PRE:targetHost=PRE_DANMU_HOST;break;
            case BUILD.RE:targetHost=REL_DANMU_HOST;break;

        }
        return targetHost;
    }

    public static String getDanmuHttp() {
        String targetHost="";
        switch (DANMU_BUILD_TYPE){
            case BUILD.DEBUG:targetHost= DEBUG_DANMU_HTTP;break;
            case BUILD.PRE:targetHost=PRE_DANMU_HTTP;break;
            case BUILD.RE:targetHost=REL_DANMU_HTTP;break;

        }
        return targetHost;
    }

    public static String getDanmuWriteHost(){
        String targetHost="";
        switch (DANMU_BUILD_TYPE){
            case BUILD.DEBUG:targetHost=WRITE_DEBUG_HOST;break;
            case BUILD.PRE:targetHost=WRITE_PRE_HOST;break;
            case BUILD.RE:targetHost=WRITE_HOST;break;

        }
        return targetHost;
    }

    /**
     * Build-type codes that DANMU_BUILD_TYPE should hold; the getters compare against these three
     * values only.
     */
    interface BUILD {
        int DEBUG = 0; //debug环境
        int PRE = 1; //pre环境
        int RE = 2; //rel环境
    }
}
