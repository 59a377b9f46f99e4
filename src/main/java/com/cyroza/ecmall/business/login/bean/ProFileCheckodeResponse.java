package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * Where the current captcha picture is.
 */
public class ProFileCheckodeResponse extends BaseResponse {

    public String photoUrl;
}
