/*
 * Appends the image processing prefix to an address; null becomes "null" plus the prefix.
 */
package com.telvemex.doctor.common.utils;

public class UtilImageUrl {

    /** 七牛图片处理前缀, 后面接"/w/宽/h/高" */
    public static final String QINIU_IMAGE_VIEW = "?imageView2/1";

    public static String appendQiNiuUrl(String url) {
        return url + QINIU_IMAGE_VIEW;
    }
}
