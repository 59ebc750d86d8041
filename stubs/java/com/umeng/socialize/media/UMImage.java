/*
 * Stand-in for UMeng Social's UMImage (the share platforms can't be had here): an image to share,
 * by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
