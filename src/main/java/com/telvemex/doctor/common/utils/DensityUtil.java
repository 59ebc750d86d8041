/*
 * Reads the current screen width in pixels from the display metrics.
 */
package com.telvemex.doctor.common.utils;

import android.content.Context;

public class DensityUtil {

    /** 屏幕宽度(像素) */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
