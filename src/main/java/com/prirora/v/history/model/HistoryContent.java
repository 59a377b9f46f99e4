/*
 * Turns ContentBean objects into Android ContentValues rows keyed by column name. It can convert a
 * single bean or a whole list, ready to pass to a database insert.
 */
package com.prirora.v.history.model;

import android.content.ContentValues;

import com.prirora.v.model.ContentBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryContent {

    /**
     * The bean's id goes into content_id and its subhead into subtitle. Every other column takes
     * the getter with the matching name.
     */
    public static ContentValues insertHistory(ContentBean historyRef) {
        ContentValues values = new ContentValues();
        values.put("video_id", historyRef.getVideo_id());
        values.put("content_id", historyRef.getId());
        values.put("title", historyRef.getTitle());
        values.put("subtitle", historyRef.getSubhead());
        values.put("type", historyRef.getType());
        values.put("image", historyRef.getImage());
        values.put("length", historyRef.getLength());
        values.put("start_time", historyRef.getStart_time());
        values.put("end_time", historyRef.getEnd_time());
        values.put("update_time", historyRef.getUpdate_time());
        values.put("video_type", historyRef.getVideo_type());

        return values;
    }

    public static List<ContentValues> insertMultiHistory(List<ContentBean> list) {
        List<ContentValues> contentValues = new ArrayList<>();
        // Null or empty input yields an empty list, never null, so callers can iterate without
        // checking.
        if (list == null || list.isEmpty()) {
            return contentValues;
        }
        for (ContentBean historyRef : list) {
            ContentValues values = insertHistory(historyRef);
            contentValues.add(values);
        }
        return contentValues;
    }
}
