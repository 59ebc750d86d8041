/*
 * Helpers for picked photos and phone text: turning a gallery result into a local file path,
 * decoding a downscaled bitmap through BitmapsUtils, and stripping non-digits. Failures are logged
 * through LogUtil and reported as null.
 */
package com.telvemex.doctor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DemoUtils {

    /**
     * 相册选图的结果转成文件路径: 内容地址的图片复制到目录dir下; 没有结果或读不了时返回null
     */
    public static String resolvePhotoFromIntent(Context context, Intent data, String dir) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file address already names a local file, so its path is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            new File(dir).mkdirs();
            // Copies are named by the current millisecond, so two copies in the same millisecond
            // target the same file.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("resolvePhotoFromIntent", e.getMessage());
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Close errors are ignored so that closing one stream never skips closing the other.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 读出适合显示的(缩小的)图片, 读不了时返回null
     */
    public static Bitmap getSuitableBitmap(String path) {
        try {
            return BitmapsUtils.revitionImageSize(path);
        } catch (IOException e) {
            LogUtil.e("getSuitableBitmap", e.getMessage());
            return null;
        }
    }

    /**
     * 去掉号码里不是数字的字符
     */
    public static String filterUnNumber(String str) {
        // Example: "(010) 8888-6666" becomes "01088886666"; null stays null.
        return str == null ? null : str.replaceAll("[^0-9]", "");
    }
}
