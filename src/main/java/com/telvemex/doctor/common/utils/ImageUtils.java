/*
 * Starts the camera and the crop activity for a host activity. openCameraImage records the new
 * photo's path in PICPATH before launching, and crop sends its output to the fixed avatar file, so
 * the host reads results from those places in onActivityResult.
 */
package com.telvemex.doctor.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照和裁剪, 结果回到activity的onActivityResult:
 * 拍照 5001 (照片在PICPATH), 裁剪 5004 (结果在getTempUri(), 同时放在extra "data")
 */
public class ImageUtils {

    public static final int ACTIVITY_RESULT_CAMERA = 5001;
    public static final int ACTIVITY_RESULT_CROP = 5004;

    private final Activity activity;
    /** 最近一次拍照的文件路径 */
    public String PICPATH;

    public ImageUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相机拍照
     */
    public void openCameraImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = FileAccessor.getTackPicFilePath();
        // Without a file the camera still starts, just with no output location.
        if (file != null) {
            PICPATH = file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        activity.startActivityForResult(intent, ACTIVITY_RESULT_CAMERA);
    }

    /**
     * 裁剪成正方形头像
     */
    public void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        // Square 1:1 crop scaled to 300x300 pixels.
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        activity.startActivityForResult(intent, ACTIVITY_RESULT_CROP);
    }

    /**
     * 裁剪结果文件, 即头像文件
     */
    public Uri getTempUri() {
        return Uri.fromFile(FileUtils.getInstance().getLogoPath());
    }
}
