/*
 * Stand-in for UMeng Social's UMVideo (the share platforms can't be had here): a video to share,
 * by its URL.
 */
package com.umeng.socialize.media;

public class UMVideo {

    private final String mUrl;

    public UMVideo(String url) {
        mUrl = url;
    }
}
