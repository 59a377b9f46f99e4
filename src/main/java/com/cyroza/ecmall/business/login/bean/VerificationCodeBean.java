/*
 * Response bean for a server reply that carries four string values besides what BaseResponse
 * holds: a session-expiry flag, an activation flag, the server time and a message. Each value has
 * a plain getter and setter. The flags stay as strings, so callers must compare their text
 * themselves. Serializable lets the bean be passed through Java serialization.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

import java.io.Serializable;

public class VerificationCodeBean extends BaseResponse implements Serializable {

    /**
     * session是否过期
     */
    private String isSessionExpired;

    /**
     * 是否已激活
     */
    private String isActivated;

    /**
     * 服务器时间
     */
    private String serverTime;

    /**
     * 消息
     */
    private String successMessage;

    public String getIsSessionExpired() {
        return isSessionExpired;
    }

    public void setIsSessionExpired(String isSessionExpired) {
        this.isSessionExpired = isSessionExpired;
    }

    public String getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(String isActivated) {
        this.isActivated = isActivated;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
