/*
 * Describes a publisher by name, icon, summary and counts, plus its latest image-text and video
 * items as ContentBean lists. Only the subscription flag and count have setters.
 */
package com.prirora.v.model;

import java.util.List;

/**
 * A publisher (subscription source) with its latest contents.
 */
public class PublisherBean implements IBean {
    private String id;
    private String name;
    private String icon;
    private String summary;
    /**
     * These two fields are settable, so a subscription change can be reflected in place.
     */
    private int is_subscribe;
    /**
     * An int here, unlike the String subscribe_num of ContentBean.
     */
    private int subscribe_num;
    /**
     * has_more and total are read-only ints; the class gives them no meaning of its own.
     */
    private int has_more;
    private int total;
    private List<ContentBean> imageText;
    private List<ContentBean> video;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public int getSubscribe_num() {
        return subscribe_num;
    }

    public void setSubscribe_num(int subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public int getHas_more() {
        return has_more;
    }

    public int getTotal() {
        return total;
    }

    public List<ContentBean> getImageText() {
        return imageText;
    }

    public List<ContentBean> getVideo() {
        return video;
    }
}
