/*
 * Draws a scrollable row of page titles for a ViewPager and keeps it in step with the pager.
 * setViewPager builds one TextView per adapter page inside the mTabs row and registers a page
 * listener. A tab click calls setCurrentItem; the listener then records mSelected, recolours the
 * titles through updateTabs, centres the tab and notifies the optional MyPagerChangeListener.
 * onDraw paints the underline, the indicator under mSelected and optional dividers from the stored
 * colours and heights, so each setter only has to restyle the tabs or invalidate.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏: 每页一个标题, 点标题翻页, 选中页的标题下画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface MyPagerChangeListener {
        void onPageSelected(int position);
    }

    /**
     * A single horizontal row holding one TextView per page. updateTabs and onDraw assume every
     * child is a TextView and that children are in page order.
     */
    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint();
    private ViewPager mPager;
    private MyPagerChangeListener mListener;
    /**
     * Index of the highlighted page, which is also the mTabs child that gets the indicator.
     */
    private int mSelected;
    private int mDividerColor;
    private int mUnderlineHeight = 2;
    private int mIndicatorHeight = 6;
    /**
     * Title size in pixels, also reused as each tab's left and right padding. It starts at 14sp
     * converted for the screen density.
     */
    private int mTextSize;
    private int mIndicatorColor = 0xFF1E88E5;
    private int mTextColor = 0xFF333333;
    private int mSelectedTextColor = 0xFF1E88E5;
    private int mUnderlineColor = 0xFFE0E0E0;
    private int mTabBackground;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row stretch to the full width when the titles are narrower than the view.
        setFillViewport(true);
        // Makes sure onDraw runs, since the lines are painted there rather than by child views.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // The pager's adapter must already be set, because the tabs are built from it once, here.
        // Later adapter changes add no tabs.
        mSelected = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelected = position;
                updateTabs();
                View tab = mTabs.getChildAt(position);
                if (tab != null) {
                    // Centres the tab. With tab left 300, tab width 100 and strip width 400, it
                    // scrolls to 300 - 150 = 150. The scroll view clamps values that go past
                    // either end.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }
        });
        mTabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(mTextSize, 0, mTextSize, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab does not update itself; the page listener above reacts to the page
                    // change.
                    mPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    public void setMyPagerChangelistener(MyPagerChangeListener listener) {
        mListener = listener;
    }

    /** 0 表示不画分割线 */
    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        mUnderlineHeight = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        mIndicatorHeight = px;
        invalidate();
    }

    public void setTextSize(int px) {
        mTextSize = px;
        // The new size is applied to existing tabs right away. The padding set when the tabs were
        // built keeps the size that was current then.
        updateTabs();
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setTextColorResource(int resId) {
        mTextColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setSelectedTextColorResource(int resId) {
        mSelectedTextColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setUnderlineColorResource(int resId) {
        mUnderlineColor = getResources().getColor(resId);
        invalidate();
    }

    /** 0 表示标签无背景 */
    public void setTabBackground(int resId) {
        mTabBackground = resId;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mSelected ? mSelectedTextColor : mTextColor);
            // A resource id of 0 clears the background.
            tab.setBackgroundResource(mTabBackground);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        mPaint.setColor(mUnderlineColor);
        // Drawn across the full mTabs width in content coordinates, so the lines scroll along with
        // the tabs.
        canvas.drawRect(0, h - mUnderlineHeight, mTabs.getWidth(), h, mPaint);
        View selected = mTabs.getChildAt(mSelected);
        if (selected != null) {
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(selected.getLeft(), h - mIndicatorHeight, selected.getRight(), h, mPaint);
        }
        if (mDividerColor != 0) {
            mPaint.setColor(mDividerColor);
            // One 1px line after each tab except the last, over the middle half of the height:
            // with h = 48 it runs from 12 to 36.
            for (int i = 0; i < mTabs.getChildCount() - 1; i++) {
                int x = mTabs.getChildAt(i).getRight();
                canvas.drawRect(x, h / 4, x + 1, h * 3 / 4, mPaint);
            }
        }
    }
}
