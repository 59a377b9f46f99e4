/*
 * Invalid argument failure raised as a ShareException with code -235.
 */
package com.prirora.v.exception;

/**
 * 无效参数
 *
 */
public class InvalidParamException extends ShareException {

    public InvalidParamException(String detailMessage) {
        super(detailMessage);
        setCode(-235);
    }
}
