/*
 * Wraps the list of ContentBean items of one home response.
 */
package com.prirora.v.home.model;

import java.util.List;
import com.prirora.v.model.ContentBean;

public class Home {
    private List<ContentBean> list;

    public List<ContentBean> getList() {
        return list;
    }
}
