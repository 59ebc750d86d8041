/*
 * Stand-in for UMeng Social's Log (the SDK isn't served by Maven Central): writes to Android's log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
