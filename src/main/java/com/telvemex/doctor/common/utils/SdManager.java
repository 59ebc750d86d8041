/*
 * A single shared instance that hands out the temp directory under the app root.
 */
package com.telvemex.doctor.common.utils;

import java.io.File;

/**
 * 临时文件目录
 */
public class SdManager {

    private static SdManager sInstance;

    public static synchronized SdManager getInstance() {
        if (sInstance == null) {
            sInstance = new SdManager();
        }
        return sInstance;
    }

    /**
     * 临时目录, 不存在时先创建
     */
    public String getTempPath() {
        File dir = new File(FileAccessor.APPS_ROOT_DIR, "temp");
        // Creating it on every call lets callers write straight into the returned path.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
