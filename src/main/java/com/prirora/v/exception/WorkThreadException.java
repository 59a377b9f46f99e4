/*
 * Worker thread failure, raised as a ShareException with code -243.
 */
package com.prirora.v.exception;

/**
 * 工作线程异常
 *
 */
public class WorkThreadException extends ShareException {

    public WorkThreadException(String detailMessage) {
        super(detailMessage);
        setCode(-243);
    }
}
