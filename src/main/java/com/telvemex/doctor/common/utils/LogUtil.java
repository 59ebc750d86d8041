/*
 * Thin wrappers over android.util.Log that use "Doctor" when the tag is null or empty.
 */
package com.telvemex.doctor.common.utils;

import android.util.Log;

public class LogUtil {

    public static final String TAG = "Doctor";

    public static String getLogUtilsTag(Class<?> clazz) {
        // Example: LoadingDialog.class gives "Doctor.LoadingDialog".
        return TAG + "." + clazz.getSimpleName();
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? TAG : tag;
    }
}
