/*
 * Required client app not installed, raised as a ShareException with code -234.
 */
package com.prirora.v.exception;

/**
 * 未安装客户端
 *
 */
public class UninstalledAPPException extends ShareException {

    public UninstalledAPPException(String detailMessage) {
        super(detailMessage);
        setCode(-234);
    }
}
