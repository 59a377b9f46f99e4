/*
 * Read-only holder of a tag's contents: the tag name, the contents list and the total, which is
 * kept as a string.
 */
package com.prirora.v.tag.model;

import java.util.List;
import com.prirora.v.model.ContentBean;

public class TagListBean {
    private String total;
    private String tagName;
    private List<ContentBean> tagToContents;

    public String getTotal() {
        return total;
    }

    public String getTagName() {
        return tagName;
    }

    public List<ContentBean> getTagToContents() {
        return tagToContents;
    }
}
