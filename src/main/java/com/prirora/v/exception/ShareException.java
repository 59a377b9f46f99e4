package com.prirora.v.exception;

/**
 * A share that failed; the subclasses set a fixed code.
 */
public class ShareException extends Exception {
    private int code;

    public ShareException(String detailMessage) {
        super(detailMessage);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
