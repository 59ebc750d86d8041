/*
 * A ViewPager with no added behaviour. Both constructors only pass through, so it measures, swipes
 * and pages exactly like ViewPager.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 资料页(视频/评估表)的 ViewPager (布局里的 vp_material)
 */
public class IndexViewPager extends ViewPager {

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
