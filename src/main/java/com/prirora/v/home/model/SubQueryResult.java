/*
 * Carries one publisher's subscription row: its id, a subscribed flag and a follower count. All
 * are strings with getters and setters.
 */
package com.prirora.v.home.model;

/**
 * A publisher's subscription state read from the local subscribe table.
 */
public class SubQueryResult {
    private String publishId;
    /**
     * A String rather than a boolean, so its values are compared as text.
     */
    private String isSubscribe;
    private String followerCount;

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }
}
