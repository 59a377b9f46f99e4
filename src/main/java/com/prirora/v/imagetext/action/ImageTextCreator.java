/*
 * Requests an article's image-text data by id and posts the response, parsed as ImageText, under
 * an action type. Both methods send the same request: AppUtils.getPublicParam plus the id. Only
 * the action type differs, so a store can tell a first load from a product refresh.
 */
package com.prirora.v.imagetext.action;

import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.imagetext.model.ImageText;
import com.prirora.v.utils.AppUtils;

import java.util.Map;

public class ImageTextCreator extends AbstractCreator {

    public void getImageTextResults(String mRecommendID) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("id", mRecommendID);
        call = service.GetImageTextListMap(map);
        post(call, ImageTextActions.IMAGETEXT_GO, ImageText.class);
    }

    public void getRefreshProducts(String mRecommendID) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("id", mRecommendID);
        call = service.GetImageTextListMap(map);
        post(call, ImageTextActions.REFRESH_PRODUCTS, ImageText.class);

    }
}
