package com.prirora.v.subscribe.action;

/**
 * Action keys passed to post and postApi. SUB_SOURCE_DETAIL_FAIL is not posted anywhere in
 * SubscribeActionCreator.
 */
public interface SubscribeActions {
    /**
     * 登录后 加载的我的订阅列表
     */
    String SUB_USER_LIST ="sub_user_list";
    /**
     * 登陆后 分页  请求 加载更多我的订阅列表
     */
    String SUB_USER_LIST_MORE ="sub_user_list_more";
    /**
     * 没有登录时 加载所有的订阅列表
     */
    String SUB_UNLOGIN_LIST ="sub_unlogin_list";
    /**
     * 设置订阅 左上角 按钮的可见性
     */
    String SUB_LEFT_IMGBTN_VISIBLE ="sub_left_imgbtn_visible";
    /**
     * 订阅 列表 做登录了的 列表
     */
    String SUB_LOGIN_LIST ="sub_login_list";


    /**
     * 订阅  发布者 界面
     */
    String SUB_SOURCE_DETAIL ="sub_source_detailo";
    /**
     * 获取发布详情失败
     */
    String SUB_SOURCE_DETAIL_FAIL = "sub_source_detailo_fail";

}
