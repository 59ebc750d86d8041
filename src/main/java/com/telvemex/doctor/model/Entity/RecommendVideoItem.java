/*
 * Serializable recommendation record with public string fields. Getters exist only for id and the
 * three numbered pictures. picture, times, title and instructions are read directly.
 */
package com.telvemex.doctor.model.Entity;

import java.io.Serializable;

/**
 * 推荐给患者的康复视频或评估表
 */
public class RecommendVideoItem implements Serializable {
    public String id;
    public String times;
    public String title;
    public String instructions;
    public String picture;
    public String pictureOne;
    public String pictureTwo;
    public String pictureThree;

    public String getId() {
        return id;
    }

    public String getPictureOne() {
        return pictureOne;
    }

    public String getPictureTwo() {
        return pictureTwo;
    }

    public String getPictureThree() {
        return pictureThree;
    }
}
