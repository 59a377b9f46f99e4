/*
 * Holds one response of collected items: a paging cursor, a total and a list of HostListBean, read
 * through getters only.
 */
package com.prirora.v.collection.model;

import java.util.List;
import com.prirora.v.model.HostListBean;

public class Collection {
    private String cursor;
    private int total;
    private List<HostListBean> collect_data;

    public String getCursor() {
        return cursor;
    }

    public int getTotal() {
        return total;
    }

    public List<HostListBean> getCollect_data() {
        return collect_data;
    }
}
