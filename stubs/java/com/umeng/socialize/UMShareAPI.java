/*
 * Stand-in for UMeng Social's UMShareAPI (the share platforms can't be had here): no platform app
 * ever returns a result to the activity, so onActivityResult has nothing to pass on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI sInstance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    /**
     * Empty, where the SDK forwards the result to the platform's handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
