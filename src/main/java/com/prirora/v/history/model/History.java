/*
 * Holds one parsed watch-history response: a paging cursor and a list of ListBean entries. Each
 * entry keeps every value as a String, including the times, platform and type. The watched item is
 * wrapped as a ContentBean in video_info. website_id and type have getters only; the other entry
 * fields also have setters.
 */
package com.prirora.v.history.model;

import java.util.List;
import com.prirora.v.model.ContentBean;

/**
 * A page of the server's watch history; duration is in seconds.
 */
public class History {
    private String cursor;
    private List<ListBean> list;

    public String getCursor() {
        return cursor;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String video_id;
        private String website_id;
        /**
         * Seconds as text, for example "90" for a minute and a half; parse it before doing
         * arithmetic on it.
         */
        private String duration;
        private String create_time;
        private String update_time;
        private String platform;
        private String type;
        /**
         * The entry's nested object, parsed into the shared ContentBean model.
         */
        private ContentBean video_info;

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getWebsite_id() {
            return website_id;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getType() {
            return type;
        }

        public ContentBean getVideo_info() {
            return video_info;
        }

        public void setVideo_info(ContentBean video_info) {
            this.video_info = video_info;
        }
    }
}
