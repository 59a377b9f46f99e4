package com.prirora.v;

/**
 * The share targets of the panel; name() is what callers show in toasts and write to the share log.
 */
public enum SocializeMedia {
    WEIXIN, WEIXIN_MONMENT, SINA, QQ, QZONE, COPY, GENERIC
}
