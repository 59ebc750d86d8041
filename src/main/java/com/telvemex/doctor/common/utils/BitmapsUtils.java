/*
 * Loads remote images into views through Glide, and decodes local image files scaled down by a
 * power of two so neither side exceeds MAX_SIZE. The static decoder reads the file twice: first
 * for its bounds only, then for the pixels at the chosen sample size.
 */
package com.telvemex.doctor.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapsUtils {

    /** 缩小后图片的最大边长 */
    private static final int MAX_SIZE = 1000;

    private static BitmapsUtils sInstance;

    public static synchronized BitmapsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapsUtils();
        }
        return sInstance;
    }

    /**
     * 异步加载网络图片; 地址为空(或"null")时只取消该view上的加载, 留下原来的图
     */
    public void display(ImageView view, String url) {
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            Glide.clear(view);
            return;
        }
        // The application context ties the request to the app rather than to an activity.
        Glide.with(view.getContext().getApplicationContext()).load(url).dontAnimate().into(view);
    }

    /**
     * 读出图片文件, 按2的倍数缩小到边长不超过MAX_SIZE
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        // Doubles until both sides fit. Example: 3000x2000 gives sample 4, about 750x500; an
        // unreadable file leaves outWidth and outHeight at -1, so sample stays 1.
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = new BufferedInputStream(new FileInputStream(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
