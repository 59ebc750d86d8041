/*
 * Gives the fixed avatar file under the image directory and decodes image files at full size.
 */
package com.telvemex.doctor.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileUtils {

    private static FileUtils sInstance;

    public static synchronized FileUtils getInstance() {
        if (sInstance == null) {
            sInstance = new FileUtils();
        }
        return sInstance;
    }

    /**
     * 头像文件(裁剪结果写在这里, 见ImageUtils.getTempUri)
     */
    public File getLogoPath() {
        File dir = new File(FileAccessor.IMESSAGE_IMAGE);
        dir.mkdirs();
        // The name is fixed, so each new crop overwrites the last avatar.
        return new File(dir, "logo.jpg");
    }

    /**
     * 读出图片文件, 读不了时返回null
     */
    public Bitmap saveToBitmap(String path) {
        // Unlike BitmapsUtils.revitionImageSize, this does not scale down.
        return BitmapFactory.decodeFile(path);
    }
}
