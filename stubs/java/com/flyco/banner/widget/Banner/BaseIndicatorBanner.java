/*
 * Stand-in for FlycoBanner's BaseIndicatorBanner (the library isn't served by Maven Central): a
 * BaseBanner with one dot per slide in its bottom bar; the dot of the shown slide is white and
 * plays the animation set with setSelectAnimClass.
 */
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.anim.BaseAnimator;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    private final LinearLayout mIndicators;
    private Class<? extends BaseAnimator> mSelectAnimClass;
    private int mSelected = -1;

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicators = new LinearLayout(context);
        mBottomBar.addView(mIndicators);
    }

    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return (T) this;
    }

    @Override
    public void startScroll() {
        mIndicators.removeAllViews();
        mSelected = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(6);
            mIndicators.addView(dot, lp);
        }
        super.startScroll();
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        if (position == mSelected || position >= mIndicators.getChildCount()) {
            return;
        }
        mSelected = position;
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            View dot = mIndicators.getChildAt(i);
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // The colours and the 6 dp dot size are fixed here; FlycoBanner's indicator banner
            // takes them from setters and XML attributes.
            d.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            dot.setBackgroundDrawable(d);
            dot.setScaleX(1f);
            dot.setScaleY(1f);
        }
        if (mSelectAnimClass != null) {
            try {
                mSelectAnimClass.newInstance().playOn(mIndicators.getChildAt(position));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
