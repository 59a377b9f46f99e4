package com.prirora.v.subscribe.model;

import android.database.DatabaseUtils;

import com.prirora.v.model.PublisherBean;

/**
 * A publisher's detail page (the publisher with its videos), and the local subscription query.
 */
public class SubscribeSourceBean {
    private PublisherBean publisher;

    /**
     * Reads is_subscribe and followers of one publisher from the local subscribe table. DbHelper
     * takes plain SQL, so the id is quoted and escaped by DatabaseUtils.
     */
    public static String querySubscribe(String publishId) {
        return "SELECT is_subscribe, followers FROM subscribe WHERE publisher_id="
                + DatabaseUtils.sqlEscapeString(publishId);
    }

    public PublisherBean getPublisher() {
        return publisher;
    }
}
