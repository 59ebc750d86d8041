/*
 * Fixes the app's root and image directories once, when the class first loads, so
 * ECApplication.getContext() must already return a context by then. It also hands out new photo
 * files under the image directory.
 */
package com.telvemex.doctor.common.utils;

import android.content.Context;
import android.os.Environment;

import com.telvemex.doctor.ECApplication;

import java.io.File;

/**
 * 应用文件目录
 */
public class FileAccessor {

    /** 应用根目录: 外部存储上的应用目录, 没有时用内部存储 */
    public static final String APPS_ROOT_DIR = getRootDir();
    /** 图片目录 */
    public static final String IMESSAGE_IMAGE = APPS_ROOT_DIR + "/image";

    private static String getRootDir() {
        Context context = ECApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 拍照用的新文件(在图片目录下, 以时间命名), 目录建不了时返回null
     */
    public static File getTackPicFilePath() {
        File dir = new File(IMESSAGE_IMAGE);
        // Returns null only when the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named by the current millisecond, so calls within one millisecond get the same file.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
