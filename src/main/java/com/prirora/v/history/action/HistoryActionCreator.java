/*
 * Issues watch-history requests and local-database queries and dispatches each outcome under a
 * HistoryActions key. Remote calls fill the shared public parameter map, store the request in the
 * inherited call field and hand it to post with the model class to parse. Local reads run through
 * DbHelper callbacks that turn cursor rows into a HistoryRef and send it with postApi. A failed
 * local query is posted under the same key as a Throwable, so subscribers must check the payload
 * type. The local delete methods post nothing.
 */
package com.prirora.v.history.action;

import android.database.Cursor;
import android.text.TextUtils;

import com.prirora.v.dao.DbCallback;
import com.prirora.v.dao.DbHelper;
import com.prirora.v.flux.action.AbstractCreator;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.history.model.History;
import com.prirora.v.history.model.HistoryRef;
import com.prirora.v.history.model.UnloginHistory;
import com.prirora.v.remote.Api;
import com.prirora.v.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryActionCreator extends AbstractCreator {

    public void getHistoryResult() {
        // An empty cursor requests the first page.
        getHistoryResult("");
    }

    //接口请求历史
    public void getHistoryResult(String cursor) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("cursor", cursor);
        map.put("size", Api.DEFAULT_SIZE + "");
        map.put("order", Api.QUERY_DASC);
        call = service.GetHistoryList(map);
        // Posted as HISTORY_LIST, while loadMoreHistory sends the identical request as
        // HISTORY_LOAD_MORE, so the store can tell a refreshed list from an appended page.
        post(call, HistoryActions.HISTORY_LIST, History.class);
    }

    //接口加载更多历史
    public void loadMoreHistory(String cursor) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("cursor", cursor);
        map.put("size", Api.DEFAULT_SIZE + "");
        map.put("order", Api.QUERY_DASC);
        call = service.GetHistoryList(map);
        post(call, HistoryActions.HISTORY_LOAD_MORE, History.class);
    }

    //查询本地历史
    public void queryHistory() {
        // The rows arrive through the callback, so the result is posted later rather than returned
        // from this method.
        DbHelper.getInstance().query(HistoryRef.queryHistory(), new DbCallback<Cursor>() {
            @Override
            public void onQuery(Cursor result) {
                HistoryRef historyRef = new HistoryRef();
                StringBuffer sBuffer = new StringBuffer();
                List<HistoryRef.HistoryBean> mHistoryDatas = new ArrayList<>();
                // A null cursor skips the loop and yields an empty list with an empty videos
                // string.
                while (result != null && result.moveToNext()) {
                    String content_id = result.getString(result.getColumnIndex("content_id"));
                    String history_time = result.getString(result.getColumnIndex("history_time"));
                    String video_id = result.getString(result.getColumnIndex("video_id"));
                    String update_time = result.getString(result.getColumnIndex("update_time"));
                    String create_time = result.getString(result.getColumnIndex("create_time"));

                    HistoryRef.HistoryBean re = new HistoryRef.HistoryBean(content_id, video_id, history_time, update_time, create_time);
                    sBuffer.append(content_id).append(",");
                    mHistoryDatas.add(re);
                }
                String str = sBuffer.toString();
                historyRef.setHistorys(mHistoryDatas);
                // The content_id values are joined with commas and the trailing one is cut off:
                // rows "12" and "34" give "12,34," and then "12,34"; with no rows the string stays
                // empty.
                historyRef.setVideos(TextUtils.isEmpty(str) ? "" : str.substring(0, str.lastIndexOf(",")));

                postApi(HistoryActions.QUERY_HISTORY, historyRef);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                postApi(HistoryActions.QUERY_HISTORY, error);
            }
        });
    }


    //查询待提交的本地历史
    public void queryPathchHistory() {
        // Reads rows the same way as queryHistory.
        DbHelper.getInstance().query(HistoryRef.queryHistory(), new DbCallback<Cursor>() {
            @Override
            public void onQuery(Cursor result) {
                HistoryRef historyRef = new HistoryRef();
                StringBuffer sBuffer = new StringBuffer();
                List<HistoryRef.HistoryBean> mHistoryDatas = new ArrayList<>();
                while (result != null && result.moveToNext()) {
                    String content_id = result.getString(result.getColumnIndex("content_id"));
                    String history_time = result.getString(result.getColumnIndex("history_time"));
                    String video_id = result.getString(result.getColumnIndex("video_id"));
                    String update_time = result.getString(result.getColumnIndex("update_time"));
                    String create_time = result.getString(result.getColumnIndex("create_time"));

                    HistoryRef.HistoryBean re = new HistoryRef.HistoryBean(content_id, video_id, history_time, update_time, create_time);
                    sBuffer.append(content_id).append(",");
                    mHistoryDatas.add(re);
                }
                String str = sBuffer.toString();
                historyRef.setHistorys(mHistoryDatas);
                historyRef.setVideos(TextUtils.isEmpty(str) ? "" : str.substring(0, str.lastIndexOf(",")));
                // Posted under QUERY_PATCH_HISTORY rather than QUERY_HISTORY so subscribers can
                // handle these rows apart from the display query.
                postApi(HistoryActions.QUERY_PATCH_HISTORY, historyRef);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                postApi(HistoryActions.QUERY_PATCH_HISTORY, error);
            }
        });
    }

    //查询更多本地历史
    public void queryMoreHistory(String offset) {
        DbHelper.getInstance().query(HistoryRef.queryHistory(offset), new DbCallback<Cursor>() {
            @Override
            public void onQuery(Cursor result) {
                // Stays null when the cursor is null or empty, so subscribers get null rather than
                // an empty HistoryRef when no rows remain past the offset.
                HistoryRef historyRef = null;
                if (result != null && result.moveToFirst()) {
                    StringBuffer sBuffer = new StringBuffer();
                    List<HistoryRef.HistoryBean> mHistoryDatas = new ArrayList<>();
                    do {
                        String content_id = result.getString(result.getColumnIndex("content_id"));
                        String history_time = result.getString(result.getColumnIndex("history_time"));
                        String video_id = result.getString(result.getColumnIndex("video_id"));
                        String update_time = result.getString(result.getColumnIndex("update_time"));
                        String create_time = result.getString(result.getColumnIndex("create_time"));

                        HistoryRef.HistoryBean re = new HistoryRef.HistoryBean(content_id, video_id, history_time, update_time, create_time);
                        sBuffer.append(content_id).append(",");
                        mHistoryDatas.add(re);
                    } while (result.moveToNext());
                    String str = sBuffer.toString();
                    historyRef = new HistoryRef();
                    historyRef.setHistorys(mHistoryDatas);
                    // Needs no empty check because at least one row has appended a trailing comma.
                    historyRef.setVideos(str.substring(0, str.lastIndexOf(",")));
                }
                postApi(HistoryActions.QUERY_MORE_HISTORY, historyRef);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                postApi(HistoryActions.QUERY_MORE_HISTORY, error);
            }
        });
    }

    /**
     * 获得总历史数目
     */
    public void queryTotalHistory() {
        DbHelper.getInstance().query(HistoryRef.queryTotalHistory(), new DbCallback<Cursor>() {
            @Override
            public void onQuery(Cursor result) {
                // Posts the number of rows in the returned cursor, not a value read from a column.
                int count = result.getCount();
                postApi(HistoryActions.QUERY_TOTAL, count);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                postApi(HistoryActions.QUERY_TOTAL, error);
            }
        });

    }

    //删除本地所有历史
    public void deleteLocalHistory() {
        // Clears the "histroy" table; both callbacks are empty, so neither the deleted count nor
        // an error reaches any subscriber.
        DbHelper.getInstance().deleteAll("histroy", new DbCallback<Long>() {
            @Override
            public void onQuery(Long result) {
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    //删除本地部分历史
    public void deleteMultiLocalHistory(List<String> ids) {
        // Issues one delete per id, matching video_id through a bound argument; an empty list
        // makes no database call.
        for (int i = 0; i < ids.size(); i++) {
            String whereClause = "video_id=?";
            DbHelper.getInstance().delete("histroy", whereClause, new String[]{ids.get(i)}, new DbCallback<Long>() {
                @Override
                public void onQuery(Long result) {
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        }
    }

    //删除接口历史
    public void deleteHistory(String ids) {
        Map<String, String> map = AppUtils.getPublicParam();
        // The ids string is sent as given, with no joining or checking here.
        map.put("ids", ids);
        call = service.deleteHistory(map);
        post(call, HistoryActions.DELETE_HISTORY, AbstractModel.class);
    }

    //未登录查看历史
    public void getUnLoginHistory(String video_ids) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("video_ids", video_ids);
        call = service.unLoginHistory(map);
        post(call, HistoryActions.UNLOGIN_HISTORY, UnloginHistory.class);
    }

    //未登录查看更多历史
    public void getUnLoginMoreHistory(String video_ids) {
        Map<String, String> map = AppUtils.getPublicParam();
        map.put("video_ids", video_ids);
        call = service.unLoginHistory(map);
        // Same request as getUnLoginHistory, posted under UNLOGIN_MORE_HISTORY so appended results
        // stay apart from the first list.
        post(call, HistoryActions.UNLOGIN_MORE_HISTORY, UnloginHistory.class);
    }

    //提交本地历史
    public void patchHistory(String video_infos) {
        Map<String, String> map = AppUtils.getPublicParam();
        // video_infos goes to the service as its own argument rather than into the parameter map,
        // and the response is posted under LOGIN_HISTORY.
        call = service.PatchHistory(map, video_infos);
        post(call, HistoryActions.LOGIN_HISTORY, AbstractModel.class);

    }


}
