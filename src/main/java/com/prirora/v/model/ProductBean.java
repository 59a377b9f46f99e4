package com.prirora.v.model;

/**
 * A product of an article or live: type "1"/"2" buy, "3" coupon (opened through mUrl).
 */
public class ProductBean implements IBean {
    private String type;
    private String name;
    private String image;
    private String introduction;
    private String url;
    private String mUrl;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getUrl() {
        return url;
    }

    public String getmUrl() {
        return mUrl;
    }
}
