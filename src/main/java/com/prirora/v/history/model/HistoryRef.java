/*
 * Builds SQL query strings for the histroy table and holds play-history records. HistoryRef
 * carries a list of HistoryBean entries plus a videos string. Each HistoryBean keeps a content id,
 * a video id, a playback position and two timestamps. A bean can be turned into ContentValues for
 * a local insert with formatContentValues, and a list of beans can be turned into a JSON array
 * string with toJson.
 */
package com.prirora.v.history.model;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.prirora.v.remote.Api;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRef {

    private List<HistoryBean> historys;
    private String videos;

    /**
     * String.valueOf turns a null id into the text null. sqlEscapeString then wraps the value in
     * single quotes and doubles any inner quotes, so the id is matched as a SQL string literal.
     */
    public static String queryVideoId(String videoId) {
        return "SELECT * FROM histroy WHERE video_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(videoId));
    }

    /**
     * Passing an empty offset drops the LIMIT clause, so this returns every row, newest update
     * first.
     */
    public static String queryHistory() {
        return queryHistory("");
    }

    public static String queryTotalHistory() {
        //查询所有历史记录
        return "SELECT * FROM histroy";
    }

    /**
     * Rows are sorted by update_time, newest first. A null or empty offset returns all rows; any
     * other value returns one page of Api.DEFAULT_SIZE rows. For example, offset 20 appends LIMIT,
     * then Api.DEFAULT_SIZE, then OFFSET 20.
     */
    public static String queryHistory(String offset) {
        return "SELECT " +
                " * " +
                "FROM histroy order by  update_time desc" + ((TextUtils.isEmpty(offset)) ? "" : (" LIMIT "+Api.DEFAULT_SIZE + " OFFSET " + offset));
    }

    public List<HistoryBean> getHistorys() {
        return historys;
    }

    public void setHistorys(List<HistoryBean> historys) {
        this.historys = historys;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    /**
     * These are aliases of getHistorys and setHistorys; both pairs read and write the same
     * historys field.
     */
    public List<HistoryBean> getList() {
        return historys;
    }

    public void setList(List<HistoryBean> list) {
        this.historys = list;
    }

    @Override
    public String toString() {
        return "HistoryRef{" +
                "historys=" + historys +
                ", videos='" + videos + '\'' +
                '}';
    }




    public static class HistoryBean {

        /**
         * videos is printed by toString but has no setter here, so it stays null in any bean built
         * by these constructors.
         */
        private String videos;
        private String video_id,content_id;
        private String currentPosition;
        private String updateTime,createTime;

        /**
         * Timestamps are Unix seconds stored as strings, and createTime is set 60 seconds before
         * updateTime. At 1,000,000 seconds, createTime becomes 999940 and updateTime 1000000,
         * because the arithmetic runs before the string concatenation.
         */
        public HistoryBean(String contentId, String videoId, String currentPosition) {
            this.content_id = contentId;
            this.video_id = videoId;
            this.currentPosition = currentPosition;
            this.createTime=System.currentTimeMillis()/1000-60+"";
            this.updateTime=System.currentTimeMillis()/1000+"";
        }

        public HistoryBean(String contentId, String videoId, String currentPosition,String updateTime,String createTime) {
            this.content_id = contentId;
            this.video_id = videoId;
            this.currentPosition = currentPosition;
            this.createTime=createTime;
            this.updateTime=updateTime;
        }

        @Override
        public String toString() {
            return "HistoryBean{" +
                    "videos='" + videos + '\'' +
                    ", video_id='" + video_id + '\'' +
                    ", content_id='" + content_id + '\'' +
                    ", currentPosition='" + currentPosition + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", createTime='" + createTime + '\'' +
                    '}';
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getVideoId() {
            return video_id;
        }

        public void setVideoId(String videoId) {
            this.video_id = videoId;
        }

        public String getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(String currentPosition) {
            this.currentPosition = currentPosition;
        }

        public static ContentValues formatContentValues(HistoryBean historyRef) {
            ContentValues values = new ContentValues();
            values.put("video_id", historyRef.getVideoId());
            // The playback position is stored under the history_time column.
            values.put("history_time", historyRef.getCurrentPosition());
            values.put("content_id", historyRef.getContent_id());
            values.put("update_time", historyRef.getUpdateTime());
            values.put("create_time", historyRef.getCreateTime());
            return values;
        }

        public static String toJson(List<HistoryBean> historyBeens) {
            // Null or empty input gives null, not an empty array.
            if(historyBeens==null||historyBeens.isEmpty()){
                return null;
            }
            JSONArray historyArray = new JSONArray();
            JSONObject historyJsonObject = null;
            for (HistoryBean historyRef : historyBeens) {
                historyJsonObject = new JSONObject();
                // If a put throws, that entry is left out of the array and the loop continues with
                // the next bean.
                try {
                    historyJsonObject.put("video_id", historyRef.getContent_id());
                    historyJsonObject.put("duration", historyRef.getCurrentPosition());
                    historyJsonObject.put("create_time", historyRef.getCreateTime());
                    historyJsonObject.put("update_time", historyRef.getUpdateTime());
                    historyArray.put(historyJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return historyArray.toString();
        }


    }


}
