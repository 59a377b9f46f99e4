/*
 * Missing required configuration, raised as a ShareException with code -233.
 */
package com.prirora.v.exception;

/**
 * 缺少必要配置
 *
 */
public class LackConfigException extends ShareException {
    public LackConfigException(String detailMessage) {
        super(detailMessage);
        setCode(-233);
    }
}
