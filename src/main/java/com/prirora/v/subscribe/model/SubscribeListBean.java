/*
 * Read-only holder of a subscription list page: a cursor string, a list of publishers and a list
 * of contents, each returned as held.
 */
package com.prirora.v.subscribe.model;

import java.util.List;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.PublisherBean;

public class SubscribeListBean {
    private String cursor;
    private List<PublisherBean> publisher;
    private List<ContentBean> multipleImageText;

    public String getCursor() {
        return cursor;
    }

    public List<PublisherBean> getPublisher() {
        return publisher;
    }

    public List<ContentBean> getMultipleImageText() {
        return multipleImageText;
    }
}
