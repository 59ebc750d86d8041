/*
 * Stand-in for UMeng Social's WXCallbackActivity (WeChat can't be had here): the activity WeChat
 * would open with a share result; with no WeChat to answer it has nothing to handle and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes without reading the intent that the SDK's activity would handle.
        finish();
    }
}
