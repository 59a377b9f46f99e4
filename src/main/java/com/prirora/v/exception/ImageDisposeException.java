/*
 * Image handling failure raised as a ShareException whose code is set to -242.
 */
package com.prirora.v.exception;

/**
 * 图片处理异常
 *
 */
public class ImageDisposeException extends ShareException {

    public ImageDisposeException(String detailMessage) {
        super(detailMessage);
        setCode(-242);
    }
}
