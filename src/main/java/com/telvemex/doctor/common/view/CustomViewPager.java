/*
 * Adds nothing to ViewPager beyond its two standard constructors.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 与 SegmentTabLayout 联动的 ViewPager (布局里的 vp_2)
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
