/*
 * Not yet supported operation, raised as a ShareException with code -241.
 */
package com.prirora.v.exception;

/**
 * 暂不支持
 *
 */
public class UnSupportedException extends ShareException {

    public UnSupportedException(String detailMessage) {
        super(detailMessage);
        setCode(-241);
    }
}
