/*
 * A read-only holder for a list of contents, such as a content search result.
 */
package com.prirora.v.query.bean;

import java.util.List;
import com.prirora.v.model.ContentBean;

public class QueryContent {
    private List<ContentBean> imageText;

    public List<ContentBean> getImageText() {
        return imageText;
    }
}
