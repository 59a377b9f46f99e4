/*
 * Carries one content item's fields with getters, and setters for most of them. Times, lengths and
 * several states are kept as text, while counts and flags are ints. The publisher, products and
 * tags are nested beans with getters only.
 */
package com.prirora.v.model;

import java.util.List;

/**
 * One content item (video, live or image-text), as the server sends it; currentPosition is set locally.
 */
public class ContentBean implements IBean {
    private String id;
    private String title;
    private String subhead;
    private String image;
    private String type;
    private String video_id;
    private String video_type;
    /**
     * Text, not a number, like the three time fields below.
     */
    private String length;
    private String update_time;
    private String start_time;
    private String end_time;
    private String status;
    private String online;
    private String live_status;
    /**
     * Counts are ints here; the getters and setters copy the value with no range check.
     */
    private int watch_num;
    private int praise_num;
    /**
     * These flags are plain ints; the class gives their values no meaning.
     */
    private int is_praise;
    private int is_collect;
    private int is_subscribe;
    /**
     * A String here, while PublisherBean keeps subscribe_num as an int.
     */
    private String subscribe_num;
    /**
     * Has a getter but no setter, as do description, publisher, products and tags.
     */
    private int category;
    private String description;
    /**
     * The only field the class comment marks as set locally; it is a String like the other
     * positions.
     */
    private String currentPosition;
    private PublisherBean publisher;
    private List<ProductBean> products;
    private List<TagBean> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public int getWatch_num() {
        return watch_num;
    }

    public void setWatch_num(int watch_num) {
        this.watch_num = watch_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public String getSubscribe_num() {
        return subscribe_num;
    }

    public void setSubscribe_num(String subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public int getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(String currentPosition) {
        this.currentPosition = currentPosition;
    }

    public PublisherBean getPublisher() {
        return publisher;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show in this object.
     */
    public List<ProductBean> getProducts() {
        return products;
    }

    public List<TagBean> getTags() {
        return tags;
    }
}
