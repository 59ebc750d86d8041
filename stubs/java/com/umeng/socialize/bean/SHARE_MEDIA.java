/*
 * Stand-in for UMeng Social's SHARE_MEDIA (the share platforms can't be had here).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Five constants only, far fewer than the SDK's enum.
     */
    WEIXIN_CIRCLE, WEIXIN, SINA, QQ, QZONE
}
