/*
 * Tests whether text parses as a JSON object; arrays, plain values, empty text and null all give
 * false.
 */
package com.telvemex.doctor.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilJson {

    /** 是否是JSON对象文本 */
    public static boolean isTrueJsonString(String str) {
        if (str == null) {
            return false;
        }
        try {
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
