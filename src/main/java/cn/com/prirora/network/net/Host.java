/*
 * Maps the process-wide BUILD_TYPE setting to environment-specific endpoints. Each static getter
 * switches on it and returns the matching Api constant. The URL builders append a path with a %s
 * placeholder to the service host, ready for String.format. Set BUILD_TYPE before the first
 * request is built. Unmatched modes fall back differently per getter.
 */
package cn.com.prirora.network.net;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

public class Host implements Api {
    /**
     * Read on every call rather than cached, so changing it switches all later URLs at once. It
     * starts at 0, which equals MODE_DEBUG.
     */
    public static int BUILD_TYPE;

    private static String getGvsHost() {
        String host;
        switch (BUILD_TYPE) {
            case MODE_DEBUG:
                host = DEBUG_HOST;
                break;
            case MODE_PRE:
                host = PRE_HOST;
                break;
            case MODE_RELEASE:
                host = RELEASE_HOST;
                break;
            case MODE_RELEASE_IN:
                host = RELEASE_HOST_IN;
                break;
            default:
                host = RELEASE_HOST;
                break;
        }
        return host;
    }

    /**
     * MODE_RELEASE_IN has no case here and falls to the default, which is the release user-log
     * host.
     */
    public static String getUserLogHost() {
        String host;
        switch (BUILD_TYPE) {
            case MODE_DEBUG:
                host = USER_DEBUG_LOG_HOST;
                break;
            case MODE_PRE:
                host = USER_PRE_LOG_HOST;
                break;
            case MODE_RELEASE:
                host = USER_LOG_HOST;
                break;
            default:
                host = USER_LOG_HOST;
                break;
        }
        return host;
    }


    /**
     * Debug and pre both return the debug play-log host, while release and any other mode return
     * the release one.
     */
    public static String getLogHost() {
        String host;
        switch (BUILD_TYPE) {
            case MODE_DEBUG:
                host = LOG_DEBUG_HOST;
                break;
            case MODE_PRE:
                host = LOG_DEBUG_HOST;
                break;
            case MODE_RELEASE:
                host = LOG_HOST;
                break;
            default:
                host = LOG_HOST;
                break;
        }
        return host;
    }

    /**
     * Here the default returns the debug live-log host, so MODE_RELEASE_IN or an unknown mode gets
     * that endpoint.
     */
    public static String getLiveLogHost() {
        String host;
        switch (BUILD_TYPE) {
            case MODE_DEBUG:
                host = LIVE_LOG_DEBUG_HOST;
                break;
            case MODE_PRE:
                host = LIVE_LOG_DEBUG_HOST;
                break;
            case MODE_RELEASE:
                host = LIVE_LOG_HOST;
                break;
            default:
                host = LIVE_LOG_DEBUG_HOST;
                break;
        }
        return host;
    }

    /**
     * Example: in MODE_PRE this yields PRE_HOST + "/video/play?video_id=%s", and String.format
     * then fills in the video id.
     */
    public static String getVideoNetUrl() {
        return getGvsHost() + "/video/play?video_id=%s";
    }

    public static String getLiveNetUrl() {
        return getGvsHost() + "/live/play?program_id=%s";
    }

    public static String getNetUrlLiveTime() {
        return getGvsHost() + "/live/getProgramTime?program_id=%s";
    }

    /**
     * Only MODE_PRE and MODE_RELEASE get the platform default factory. MODE_DEBUG, MODE_RELEASE_IN
     * and any unknown mode return null.
     */
    public static SSLSocketFactory getSSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {

        SSLSocketFactory sslSocketFactory = null;
        switch (BUILD_TYPE) {
            case Api.MODE_DEBUG:
                sslSocketFactory = null;
                break;
            case MODE_PRE:
                sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                break;
            case Api.MODE_RELEASE:
                sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                break;
            case Api.MODE_RELEASE_IN:

                break;
        }
        return sslSocketFactory;
    }
}
