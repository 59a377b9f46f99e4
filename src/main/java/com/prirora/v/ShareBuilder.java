/*
 * Holds the share platforms' settings, which are set once through the nested Builder and then only
 * read. A caller chains Builder's setters, each of which stores one value and returns the same
 * Builder. It then calls build(), which copies every field into a new ShareBuilder whose fields
 * are final. Any value never set keeps its Java default: null for the strings and 0 for the image.
 */
package com.prirora.v;

import android.content.Context;

/**
 * The platforms' keys and the default share image, read by the share handlers.
 */
public class ShareBuilder {
    /**
     * 0 when setDefaultShareImage was never called on the Builder.
     */
    private final int defaultShareImage;
    private final String qqAppId;
    private final String qqScope;
    private final String wxAppId;
    private final String sinaAppKey;
    private final String sinaRedirectUrl;
    private final String sinaScope;

    /**
     * Private, so build() is the only way to get an instance; fields are copied at that moment, so
     * later setter calls on the same Builder leave an instance already built unchanged.
     */
    private ShareBuilder(Builder builder) {
        defaultShareImage = builder.defaultShareImage;
        qqAppId = builder.qqAppId;
        qqScope = builder.qqScope;
        wxAppId = builder.wxAppId;
        sinaAppKey = builder.sinaAppKey;
        sinaRedirectUrl = builder.sinaRedirectUrl;
        sinaScope = builder.sinaScope;
    }

    public int getDefaultShareImage() {
        return defaultShareImage;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public static class Builder {
        private int defaultShareImage;
        private String qqAppId;
        private String qqScope;
        private String wxAppId;
        private String sinaAppKey;
        private String sinaRedirectUrl;
        private String sinaScope;

        public Builder(Context context) {
        }

        public Builder setDefaultShareImage(int defaultShareImage) {
            this.defaultShareImage = defaultShareImage;
            return this;
        }

        public Builder setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        public Builder setQqScope(String qqScope) {
            this.qqScope = qqScope;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setSinaAppKey(String sinaAppKey) {
            this.sinaAppKey = sinaAppKey;
            return this;
        }

        public Builder setSinaRedirectUrl(String sinaRedirectUrl) {
            this.sinaRedirectUrl = sinaRedirectUrl;
            return this;
        }

        public Builder setSinaScope(String sinaScope) {
            this.sinaScope = sinaScope;
            return this;
        }

        /**
         * May be called more than once; each call returns a separate snapshot of the values set so
         * far.
         */
        public ShareBuilder build() {
            return new ShareBuilder(this);
        }
    }
}
