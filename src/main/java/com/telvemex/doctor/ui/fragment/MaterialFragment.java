/*
 * Shows two pages, a video list and an evaluation list, in a ViewPager under a two-segment tab
 * bar, and keeps the two in step: picking a tab scrolls the pager and swiping the pager selects
 * the tab. onActivityCreated creates both child fragments before initView puts them into the list
 * the pager adapter serves. This way the adapter never indexes an empty list.
 */
package com.telvemex.doctor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.view.IndexViewPager;
import com.telvemex.doctor.ui.TabFragment;

import java.util.ArrayList;

public class MaterialFragment extends TabFragment {
    private SegmentTabLayout tabLayout;
    /**
     * Segment labels. Their count also sets how many pages the adapter reports.
     */
    private String[] titles = {"视频", "评估表"};
    private VideoListFragment videoListFragment;
    private EvaluationListFragment evaluationListFragment;
    public IndexViewPager viewPager;

    /**
     * Pages served by MyPagerAdapter by index, filled in initView.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoListFragment = new VideoListFragment();
        evaluationListFragment = new EvaluationListFragment();
        initView();
    }

    public void initView() {
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_2);
        tabLayout.setTabData(titles);
        // Pages must be added in the order of titles. getCount uses titles.length while
        // getItem indexes fragments, so the two must have the same size.
        fragments.add(videoListFragment);
        fragments.add(evaluationListFragment);
        initPager();
    }

    private void initPager() {
        viewPager = (IndexViewPager) findViewById(R.id.vp_material);
        // Uses the child fragment manager because the pages live inside this fragment, not
        // directly in the activity.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // Converts 4 dp to pixels for the screen density, e.g. 8 px at a density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        tabLayout.setTabData(titles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing true animates the scroll to the chosen page.
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors swipes back onto the tab bar so the highlighted segment matches the
                // visible page.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts on the video page at index 0.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onTabFragmentClick() {

    }

    @Override
    protected void onReleaseTabUI() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_fragment;
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same stored instance for a position. FragmentPagerAdapter calls this
            // only when it has no fragment for that position yet.
            return fragments.get(position);
        }
    }
}
