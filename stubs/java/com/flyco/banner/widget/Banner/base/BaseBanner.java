/*
 * Stand-in for FlycoBanner's BaseBanner (the library isn't served by Maven Central): a ViewPager
 * of the slides that onCreateItemView makes from the source list, turning to the next slide every
 * 5 s once startScroll() is called; a bottom bar holds the title that onTitleSlect fills; a tap on
 * a slide reports its position to OnItemClickL.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    /**
     * The 5 s period is fixed here; FlycoBanner's banner lets the delay and the period be set with
     * setDelay and setPeriod.
     */
    private static final long PERIOD = 5000;
    protected List<E> mDatas = new ArrayList<E>();
    protected final ViewPager mViewPager;
    protected final LinearLayout mBottomBar;
    protected final TextView mTvTitle;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScrolling;
    private OnItemClickL mOnItemClickL;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            int count = mDatas.size();
            if (!mScrolling || count < 2) {
                return;
            }
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            mHandler.postDelayed(this, PERIOD);
        }
    };

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBottomBar = new LinearLayout(context);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(0x55000000);
        mBottomBar.setPadding(dp(10), dp(5), dp(10), dp(5));
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(0xFFFFFFFF);
        mTvTitle.setSingleLine(true);
        mBottomBar.addView(mTvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomBar, lp);
        // Touching the banner doesn't pause the timer here, unlike FlycoBanner, which pauses
        // auto-scrolling while a finger is down and resumes on release.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
    }

    /** 第 position 张的视图 */
    public abstract View onCreateItemView(int position, List<E> list);

    /** 选中第 position 张时设置标题, 默认不显示标题 */
    public void onTitleSlect(TextView tv, int position, List<E> list) {
    }

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<E>() : list;
        return (T) this;
    }

    public void setOnItemClickL(OnItemClickL l) {
        mOnItemClickL = l;
    }

    public void startScroll() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View item = onCreateItemView(position, mDatas);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickL != null) {
                            mOnItemClickL.onItemClick(position);
                        }
                    }
                });
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        onPageChanged(mViewPager.getCurrentItem());
        mHandler.removeCallbacks(mNext);
        mScrolling = true;
        mHandler.postDelayed(mNext, PERIOD);
    }

    protected void onPageChanged(int position) {
        if (position < mDatas.size()) {
            onTitleSlect(mTvTitle, position, mDatas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            mHandler.removeCallbacks(mNext);
            mHandler.postDelayed(mNext, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
