/*
 * Builds SQL strings and ContentValues for the parse_or_collect table, keyed by content_id, and
 * carries a total count. Ids go through DatabaseUtils.sqlEscapeString, which wraps them in single
 * quotes and doubles any inner single quotes before they are joined into the WHERE clause.
 */
package com.prirora.v.model;

import android.content.ContentValues;
import android.database.DatabaseUtils;

public class ResultBean implements IBean {

    private int total;

    public static String queryPrase(String video_id) {
        String selection = "SELECT is_prase  FROM parse_or_collect WHERE content_id=" + DatabaseUtils.sqlEscapeString(video_id);
        return selection;
    }

    public static String queryPrase() {
        // Unfiltered: returns the is_prase flag together with its content_id for every row.
        String selection = "SELECT is_prase,content_id FROM parse_or_collect";
        return selection;
    }

    public static ContentValues createValuse(String content_id, String parse) {
        ContentValues values = new ContentValues();
        values.put("content_id", content_id);
        values.put("is_prase", parse);
        return values;
    }

    public static String queryCollect(String content_id) {
        String selection = "SELECT is_collect FROM parse_or_collect WHERE content_id=" + DatabaseUtils.sqlEscapeString(content_id);
        return selection;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
