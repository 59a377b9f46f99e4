/*
 * Holds a video id paired with its watch count, with plain getters and setters; the field names
 * keep their underscores.
 */
package com.prirora.v.live.model;

public class LiveNumbeBean {
    private String video_id;
    private int watch_num;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public int getWatch_num() {
        return watch_num;
    }

    public void setWatch_num(int watch_num) {
        this.watch_num = watch_num;
    }
}
