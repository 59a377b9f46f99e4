/*
 * Carries one splash ad as parsed from the server. All its fields are strings with getters only.
 * The type decides whether url or mid is the one that applies.
 */
package com.prirora.v.home.model;

/**
 * The splash ad: type "1" web page (url), "2" publisher, "3" content (mid).
 */
public class FirstScreenBean {
    private String image;
    private String url;
    private String mid;
    private String salt;
    private String title;
    /**
     * Held as text, so "1", "2" and "3" must match as strings.
     */
    private String type;
    private String live_status;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getMid() {
        return mid;
    }

    public String getSalt() {
        return salt;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getLive_status() {
        return live_status;
    }
}
