package com.cyroza.ecmall.push;

/**
 * What a pushed message carries besides its title and body: its id, the launcher badge, a picture,
 * the scheme URL the notification opens, and whether the push service stops after it ("1").
 */
public class SkipParameters {
    private final String messageId;
    private final int badge;
    private final String img;
    private final String schemeUrl;
    private final String autoClose;

    public SkipParameters(String messageId, int badge, String img, String schemeUrl, String autoClose) {
        this.messageId = messageId;
        this.badge = badge;
        this.img = img;
        this.schemeUrl = schemeUrl;
        this.autoClose = autoClose;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getBadge() {
        return badge;
    }

    public String getImg() {
        return img;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public String getAutoClose() {
        return autoClose;
    }
}
