/*
 * String action types shared by creators and stores; ImageTextCreator posts its results under
 * IMAGETEXT_GO and REFRESH_PRODUCTS.
 */
package com.prirora.v.imagetext.action;

public interface ImageTextActions {
    String IMAGETEXT_GO = "imagetext-go";
    String LIVE_IMAGETEXT_GO = "live_imagetext-go";
    String REFRESH_PRODUCTS = "refresh_products";
    String IMAGETEXT_CREATE = "imagetext-create";
    String IMAGETEXT_COMMENT = "imagetext-comment";

}
