/*
 * Wraps one content item under the field imageText, read-only.
 */
package com.prirora.v.imagetext.model;

import com.prirora.v.model.ContentBean;

public class ImageText {
    private ContentBean imageText;

    public ContentBean getImageText() {
        return imageText;
    }
}
