/*
 * Plain public string fields with no logic; isActivated stays a raw string here, unlike
 * MemberLogin's check.
 */
package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

/**
 * The signed-in user's profile.
 */
public class UserProfile extends BaseResponse {

    public String userId;
    public String nickName;
    public String mobile;
    public String isActivated;
    public String virtualAccountStatus;
}
