/*
 * Plain holder of a banner's image URL and title, read and written through public fields.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 首页轮播图
 */
public class BannerItem {
    public String img_Url;
    public String title;
}
