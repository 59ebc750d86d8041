/*
 * Holds the fixed channel number, the text "android".
 */
package com.telvemex.doctor.common.utils;

public class UtilCommon {

    /** 渠道号 */
    public static final String CHANNEL_NO = "android";

    public static String getChannelNo() {
        return CHANNEL_NO;
    }
}
