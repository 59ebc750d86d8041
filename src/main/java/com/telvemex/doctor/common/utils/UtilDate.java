/*
 * Formats and parses times in the server's fixed format, with a new formatter per call since
 * SimpleDateFormat is not thread-safe.
 */
package com.telvemex.doctor.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilDate {

    /** 服务器的时间格式 */
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间, FORMAT格式 */
    public static String getTime() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    public static Date stringToDate(String str) throws ParseException {
        // Throws ParseException for text not in FORMAT; parsing uses the device time zone.
        return new SimpleDateFormat(FORMAT, Locale.US).parse(str);
    }

    /** 毫秒数 */
    public static long dateToLong(Date date) {
        return date.getTime();
    }
}
