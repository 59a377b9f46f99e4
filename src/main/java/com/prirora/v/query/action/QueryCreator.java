/*
 * Runs search-related work and reports each outcome as a flux Action tagged with a QueryActions
 * type. History reads, inserts and clears go through the DbHelper singleton, whose callbacks post
 * the result. Search, content paging and publisher paging build a parameter map from
 * AppUtils.getPublicParam, store the request in the inherited call field and hand it to post with
 * the response bean class.
 */
package com.prirora.v.query.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.prirora.v.dao.DbCallback;
import com.prirora.v.dao.DbHelper;
import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.flux.action.Action;
import com.prirora.v.query.bean.Query;
import com.prirora.v.query.bean.QueryContent;
import com.prirora.v.query.bean.QuerySubscribe;
import com.prirora.v.remote.Api;
import com.prirora.v.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryCreator extends AbstractCreator {

    public void queryHistory() {
        // Reads the ten newest entries, ordered by update_time.
        String sql = "SELECT  * FROM query_history order by  update_time desc LIMIT 10";
        DbHelper.getInstance().query(sql, new DbCallback<Cursor>() {
            @Override
            public void onQuery(Cursor cursor) {
                List<String> queryHistory = new ArrayList<String>();
                // A null cursor yields an empty list, so the action is still posted.
                while (cursor != null && cursor.moveToNext()) {
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    queryHistory.add(text);
                }
                postAction(new Action<>(QueryActions.QUERY_HISTORY, queryHistory));
            }

            @Override
            public void onError(Throwable able) {
                // Query failures are only logged; no action is posted for them.
                able.printStackTrace();
                Log.d("QueryCreator", "able:" + able);
            }
        });
    }

    public void insertHistory(String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        // Stores the time as a millisecond string, which queryHistory sorts on.
        values.put("update_time", "" + System.currentTimeMillis());
        DbHelper.getInstance().insert("query_history", values, new DbCallback<Long>() {
            @Override
            public void onQuery(Long aLong) {
                // The posted payload is the Long that the insert callback returns.
                postAction(new Action<>(QueryActions.INSERT_HISTORY, aLong));
            }

            // Insert failures produce no action.
            @Override
            public void onError(Throwable able) {

            }
        });
    }

    public void getQueryResult(String name) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("name", name);
        // This is the first page, so no page parameter is sent, only the default page size.
        map.put("size", "" + Api.DEFAULT_SIZE);
        call = service.getQueryResult(map);
        post(call, QueryActions.QUERY_RESULT, Query.class);
    }

    public void queryLoadMore(String name, String pageNumber) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("name", name);
        map.put("page", pageNumber);
        map.put("size", "" + Api.DEFAULT_SIZE);
        call = service.getQueryContent(map);
        post(call, QueryActions.QUERY_CONTENT, QueryContent.class);
    }

    /**
     * Sends the same request as queryLoadMoreSubscribe; only the action type differs, so listeners
     * can tell a refresh from an appended page.
     */
    public void queryMoreSubscribe(String name, String pageNumber) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("name", name);
        map.put("page", pageNumber);
        map.put("size", "" + Api.DEFAULT_SIZE);
        call = service.getQueryMoreSubscribe(map);
        post(call, QueryActions.QUERY_REFRESH_SUBSCRIBE, QuerySubscribe.class);
    }

    public void queryLoadMoreSubscribe(String name, String pageNumber) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("name", name);
        map.put("page", pageNumber);
        map.put("size", "" + Api.DEFAULT_SIZE);
        call = service.getQueryMoreSubscribe(map);
        post(call, QueryActions.QUERY_LOAD_SUBSCRIBE, QuerySubscribe.class);
    }

    public void deleteQueryHistoryt() {
        // Removes every history row and posts the Long that the callback returns; failures post
        // nothing.
        DbHelper.getInstance().deleteAll("query_history", new DbCallback<Long>() {
            @Override
            public void onQuery(Long aLong) {
                postAction(new Action<>(QueryActions.DELETE_HISTORY, aLong));
            }

            @Override
            public void onError(Throwable able) {

            }
        });
    }
}
