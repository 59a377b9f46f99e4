package com.cyroza.ecmall.core.task.response;

/**
 * The common part of the e-mall API's answers: isSuccess "Y" or "N", the failure text, and
 * isExpired "Y" when the session is gone.
 */
public class BaseResponse {

    public String isSuccess;
    public String failReason;
    public String isExpired;

    public boolean isSuccess() {
        return "Y".equalsIgnoreCase(isSuccess);
    }

    public String getFailReason() {
        return failReason == null ? "" : failReason;
    }

    public boolean isExpired() {
        return "Y".equalsIgnoreCase(isExpired);
    }
}
