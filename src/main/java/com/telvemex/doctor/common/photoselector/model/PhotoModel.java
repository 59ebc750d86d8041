/*
 * A serializable holder for one picked image's file path, so lists of them can travel in Intent
 * extras between activities.
 */
package com.telvemex.doctor.common.photoselector.model;

import java.io.Serializable;

/**
 * 选中的一张本地图片
 */
public class PhotoModel implements Serializable {
    private String originalPath;
    private boolean isChecked;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
