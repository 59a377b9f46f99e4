/*
 * Holds one collection entry: its collect id, the video id and the nested ContentBean of the
 * video, all read-only.
 */
package com.prirora.v.model;

/**
 * One entry of the collection list.
 */
public class HostListBean implements IBean {
    private String collect_id;
    private String video_id;
    private ContentBean video_info;

    public String getCollect_id() {
        return collect_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public ContentBean getVideo_info() {
        return video_info;
    }
}
