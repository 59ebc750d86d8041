/*
 * Checks an 11-digit mainland China mobile number. Example: "13812345678" passes; "+8613812345678"
 * and null fail.
 */
package com.telvemex.doctor.common.utils;

import java.util.regex.Pattern;

public class TelNumMath {

    /** 中国大陆手机号: 1开头, 第二位3-9, 共11位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
