/*
 * Forwards error logs to LogUtil with the same tag fallback.
 */
package com.telvemex.doctor.common.utils;

public class UtilLog {

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
