package com.cyroza.ecmall.business.login.bean;

import com.cyroza.ecmall.core.task.response.BaseResponse;

import java.util.List;

/**
 * The agreements a sign-in page lists.
 */
public class MyGomeQuickAccountAllBean extends BaseResponse {

    public List<MyGomeQuickAccountBean> contentList;
}
