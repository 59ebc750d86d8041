/*
 * Hosts five evaluation categories as swipeable pages under a sliding tab bar. The tab titles come
 * from a fixed array, and each page is an EvaluationFragment whose category is its tab's index as
 * a string. The pages are children of this fragment, so they are managed by its child fragment
 * manager.
 */
package com.telvemex.doctor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.ViewFindUtils;
import com.telvemex.doctor.model.Entity.KindItem;

import java.util.ArrayList;

public class EvaluationListFragment extends Fragment{

    private final String[] titles;
    private ArrayList<KindItem> kindList = new ArrayList<>();
    public EvaluationListFragment() {
    	// The order matters: a title's index is the category code its page sends, so "小儿脑瘫" at
    	// index 2 requests category "2".
    	titles = new String[]{"骨科", "脑血管", "小儿脑瘫", "老年痴呆","其他"};
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eva_kinds_list, null);
        initView(view);
        return view;
    }


    private void initView(View view) {

        ViewPager vp = ViewFindUtils.find(view, R.id.vp);
        // The child fragment manager is used because the pages are nested inside this fragment.
        vp.setAdapter(new MyPagerAdapter(getChildFragmentManager()));

        SlidingTabLayout tabLayout = ViewFindUtils.find(view, R.id.tl_1);
        // The tab bar takes its tab labels from the adapter's getPageTitle.
        tabLayout.setViewPager(vp);
        tabLayout.setTabPadding(15.0f);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
            // The title is passed along but not stored; only the position, as a string, decides
            // the page's category.
            return EvaluationFragment.getInstance(titles[position], String.valueOf(position));
        }
    }
}
