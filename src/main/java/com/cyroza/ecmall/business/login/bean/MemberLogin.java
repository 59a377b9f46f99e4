package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * The sign-in answer: isNeedCaptcha "Y" when the next try must carry a captcha, isActivated "Y"
 * for an account whose mobile is verified.
 */
public class MemberLogin extends BaseResponse {

    public String isNeedCaptcha;
    public String isActivated;

    public boolean isActivated() {
        return "Y".equalsIgnoreCase(isActivated);
    }
}
