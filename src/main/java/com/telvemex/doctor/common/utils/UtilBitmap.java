/*
 * Writes a bitmap as a JPEG at quality 60 into a given directory and returns its path.
 */
package com.telvemex.doctor.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilBitmap {

    /**
     * 把图片存成JPEG(质量60)放进目录dir, 文件以当前时间到秒命名, 返回文件路径
     */
    public static String saveToFile(String dir, Bitmap bitmap) throws IOException {
        // The name has one-second resolution, so two saves in the same second write one file.
        String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }
}
