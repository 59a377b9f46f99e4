/*
 * Builds request parameters for the subscription screens and issues each request through the
 * inherited service. It then hands the resulting call to post, together with a SubscribeActions
 * key and the bean class for the response. Each request method stores its call in the inherited
 * call field just before post, so that field holds only the latest request. setLeftImgBtnVisible
 * sends an int under its key and makes no request.
 */
package com.prirora.v.subscribe.action;

import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.subscribe.model.SubscribeListBean;
import com.prirora.v.subscribe.model.SubscribeSourceBean;
import com.prirora.v.utils.AppUtils;

import java.util.Map;

public class SubscribeActionCreator extends AbstractCreator {
    /**
     * 获取已登录时 我的订阅数据
     */
    public void getMySubscribeData() {
        Map<String, String> param = params();
        // Page size is fixed at 10 for every list request here.
        param.put("size", "10");
        call = service.GetMySubList("/v1/subscribe/user_publish_list", param);
        post(call, SubscribeActions.SUB_USER_LIST, SubscribeListBean.class);
    }

    /**
     * 加载更多我的订阅
     *
     * @param cursor
     */
    public void getMySubscribeDataMore(String cursor) {
        Map<String, String> param = params();
        // Paging through my subscriptions uses the cursor string instead of a page number.
        param.put("cursor", cursor);
        param.put("size", "10");
        call = service.GetMySubList("/v1/subscribe/user_publish_list", param);
        post(call, SubscribeActions.SUB_USER_LIST_MORE, SubscribeListBean.class);
    }

    /**
     * 没登录时 的订阅 数据
     * @param page
     */
    public void getUnloginSubData(int page) {
        Map<String, String> param = params();
        param.put("page", String.valueOf(page));
        param.put("size", "10");
        call = service.GetSubUnloginList("/v1/subscribe/publish_list", param);
        post(call, SubscribeActions.SUB_UNLOGIN_LIST, SubscribeListBean.class);
    }

    /**
     * 已经登录了 的 列表
     *
     * @param page
     */
    public void getloginedSubData(int page) {
        Map<String, String> param = params();
        param.put("page", String.valueOf(page));
        param.put("size", "10");//每一页数的数量
        // Unlike the other list requests, this one passes no path, only the parameter map.
        call = service.GetSubloginedList(param);
        post(call, SubscribeActions.SUB_LOGIN_LIST, SubscribeListBean.class);
    }


    /**
     * 发布者 视屏详情的数据
     *
     * @param id  发布者id
     * @param offset 页码
     */
    public void getSubSourceDetailData(String id, int offset) {
        // Starts from AppUtils.getPublicParam() rather than params(); the offset argument is sent
        // as the page value.
        Map<String, String> param = AppUtils.getPublicParam();
        param.put("publish_id", id);
        param.put("page", String.valueOf(offset));
        param.put("size","10");
        call = service.GetSubSourceDetail("/v1/subscribe/publish_info", param);
        post(call, SubscribeActions.SUB_SOURCE_DETAIL, SubscribeSourceBean.class);
    }

    /**
     * 设置订阅左上角按钮的可见性事件
     *
     * @param visiblity
     */
    public void setLeftImgBtnVisible(int visiblity) {
        postApi(SubscribeActions.SUB_LEFT_IMGBTN_VISIBLE, visiblity);
    }
}
