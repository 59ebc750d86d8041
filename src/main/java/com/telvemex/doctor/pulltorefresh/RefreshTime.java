/*
 * Saves the last refresh time as a string in the private refresh_time preferences, under the key
 * time.
 */
package com.telvemex.doctor.pulltorefresh;

import android.content.Context;

/**
 * 记录最近一次下拉刷新的时间
 */
public class RefreshTime {

    private static final String PREF_NAME = "refresh_time";
    private static final String KEY_TIME = "time";

    public static void setRefreshTime(Context context, String time) {
        // apply() writes in the background, so this returns before the value reaches disk.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_TIME, time).apply();
    }
}
