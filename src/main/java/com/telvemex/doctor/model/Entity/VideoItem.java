/*
 * Video record with public string fields. Getters cover id, image, title, instructions and watch.
 * url is the only field with a setter.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 视频
 */
public class VideoItem {
    public String date;
    public String id;
    public String category;
    public String img_url;
    public String instructions;
    /**
     * long_time, len and watch are strings. Nothing here converts them to numbers.
     */
    public String long_time;
    public String len;
    public String url;
    public String title;
    public String watch;

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getWatch() {
        return watch;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
