/*
 * Builds request parameters for the collection list and collection delete calls, stores the call
 * in the inherited call field and passes it to post with an action key and a result class. The
 * list and load-more requests differ only in the cursor parameter and the action key.
 */
package com.prirora.v.collection.action;

import com.prirora.v.collection.model.Collection;
import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.model.ResultBean;

import java.util.Map;

public class CollectionActionCreator extends AbstractCreator {

    /**
     * 获取收藏接口
     */
    public void getCollectionResult() {
        Map<String, String> params = params();
        params.put("size", "10");
        params.put("order", "desc");
        call = service.GetCollectionList(params);
        post(call, CollectionActions.COLLECTION_LIST, Collection.class);
    }

    /**
     * 删除收藏接口的调用
     */
    public void deleteCollections(String ids) {
        Map<String, String> params = params();
        params.put("ids", ids);
        call = service.DeleteCollection(params);
        post(call, CollectionActions.COLLECTION_DELETE, ResultBean.class);
    }

    /**
     * 获取收藏接口下啦加载
     */
    public void getCollectionMore(String cursor) {
        Map<String, String> params = params();
        params.put("size", "10");
        params.put("order", "desc");
        // Concatenating with an empty string turns a null cursor into the text "null" rather than
        // failing.
        params.put("cursor", cursor + "");
        call = service.GetCollectionList(params);
        post(call, CollectionActions.COLLECTION_LOADER_MORE, Collection.class);
    }

}
