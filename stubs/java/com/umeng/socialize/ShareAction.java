/*
 * Stand-in for UMeng Social's ShareAction (the share platforms can't be had here): share() logs
 * what would be shared and, as the SDK does once a share has gone through, calls the callback's
 * onResult for the chosen platform on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private UMImage mImage;
    private String mText;
    private String mTargetUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    /**
     * Shares nothing and only ever calls onResult, never onError or onCancel, which the SDK calls
     * when a share fails or is cancelled.
     */
    public void share() {
        Log.d("ShareAction", mPlatform + ": " + mText + " " + mTargetUrl + " " + (mImage == null ? null : mImage.getUrl()));
        if (mCallback == null) {
            return;
        }
        final UMShareListener callback = mCallback;
        final SHARE_MEDIA platform = mPlatform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(platform);
            }
        });
    }
}
