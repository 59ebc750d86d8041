/*
 * Lists page transformers by class for the carousel to instantiate; the fade one sets a page's
 * alpha from its offset.
 */
package com.telvemex.doctor.common.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播图可选的翻页效果
 */
public class DataProvider {

    public static Class<?>[] transformers = new Class<?>[]{
            FadeTransformer.class,
    };

    /** 翻页时淡入淡出 */
    public static class FadeTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Alpha is 1 at the center, 0.5 at offset ±0.5, and 0 from ±1 outward.
            page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
        }
    }
}
