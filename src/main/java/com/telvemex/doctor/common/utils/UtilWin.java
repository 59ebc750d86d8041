/*
 * Converts dips to pixels and reads the screen width through DensityUtil.
 */
package com.telvemex.doctor.common.utils;

import android.content.Context;

public class UtilWin {

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 rounds: 15 dip at density 1.5 gives 22.5, stored as 23.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }
}
