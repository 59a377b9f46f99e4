/*
 * Fluent setters collect the host app's user agent strings and app id. create copies all four into
 * the one shared ThirdAppConfig instance and returns it. Fields never set are written as null, so
 * each create call replaces everything stored before.
 */
package com.cyroza.ecmall.frame.app;

/**
 * Collects the host app's identity; create() puts it in {@link ThirdAppConfig}.
 */
public class ThirdAppBuilder {

    private String userAgent;
    private String userAgentVersion;
    private String wapUserAgent;
    private String appId;

    public ThirdAppBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public ThirdAppBuilder setUserAgentVersion(String userAgentVersion) {
        this.userAgentVersion = userAgentVersion;
        return this;
    }

    public ThirdAppBuilder setWapUserAgent(String wapUserAgent) {
        this.wapUserAgent = wapUserAgent;
        return this;
    }

    public ThirdAppBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ThirdAppConfig create() {
        ThirdAppConfig config = ThirdAppConfig.getInstance();
        config.userAgent = userAgent;
        config.userAgentVersion = userAgentVersion;
        config.wapUserAgent = wapUserAgent;
        config.appId = appId;
        return config;
    }
}
