/*
 * A read-only holder for a list of publishers, returned by its single getter.
 */
package com.prirora.v.query.bean;

import java.util.List;
import com.prirora.v.model.PublisherBean;

public class QuerySubscribe {
    private List<PublisherBean> publisher;

    public List<PublisherBean> getPublisher() {
        return publisher;
    }
}
