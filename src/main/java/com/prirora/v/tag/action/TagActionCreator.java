/*
 * Builds tag-list paging requests on the shared public parameters from AppUtils.getPublicParam,
 * stores the GetTagList call in the inherited call field, and posts it with a TagListBean result
 * type under an action name from TagActions.
 */
package com.prirora.v.tag.action;

import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.tag.model.TagListBean;
import com.prirora.v.utils.AppUtils;

import java.util.Map;

public class TagActionCreator extends AbstractCreator {
    public void getTagResult(String mTagId) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("id", mTagId);
        map.put("page", "1");
        map.put("size", "10");
        call = service.GetTagList(map);
        post(call, TagActions.TAG_GO, TagListBean.class);
    }

    /**
     * Unlike getTagResult, which always asks for page 1, the caller supplies and tracks the page
     * number. The page size stays at 10.
     */
    public void loadMore(String tagId, int pageNumber) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("id", tagId);
        map.put("page", pageNumber + "");
        map.put("size", "10");
        call = service.GetTagList(map);
        post(call, TagActions.TAG_MORE, TagListBean.class);
    }


}
