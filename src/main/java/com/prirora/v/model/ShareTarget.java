package com.prirora.v.model;

import com.prirora.v.SocializeMedia;

/**
 * One entry of the share panel: the target, its label and its icon.
 */
public class ShareTarget {
    public SocializeMedia media;
    public int titleId;
    public int iconId;

    public ShareTarget(SocializeMedia media, int titleId, int iconId) {
        this.media = media;
        this.titleId = titleId;
        this.iconId = iconId;
    }
}
