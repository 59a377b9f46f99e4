package com.cyroza.ecmall.frame.app;

/**
 * The values the host app gives the e-mall framework through {@link ThirdAppBuilder}.
 */
public class ThirdAppConfig {

    private static final ThirdAppConfig INSTANCE = new ThirdAppConfig();

    public String userAgent;
    public String userAgentVersion;
    public String wapUserAgent;
    public String appId;

    public static ThirdAppConfig getInstance() {
        return INSTANCE;
    }
}
