/*
 * Builds a video screen as a swipeable pager with one page per category title and a sliding tab
 * bar bound to it. onCreateView turns the five titles into KindItem entries, and initView builds
 * fragments from them, installs the pager adapter and then binds the tab layout to the pager. The
 * adapter takes its page count and tab captions from the titles array and creates each page by its
 * position.
 */
package com.telvemex.doctor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.ViewFindUtils;
import com.telvemex.doctor.common.view.PagerSlidingTabStrip;
import com.telvemex.doctor.model.Entity.KindItem;

import java.util.ArrayList;

/**
 * 视频功能的主界面
 */
public class VideoListFragment extends Fragment{

	private ViewPager contentPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Order matters: a title's index becomes both its kind string and its page position.
	 */
	private final String[] titles = {"骨科", "脑血管", "小儿脑瘫", "老年痴呆", "其他"};
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;
	private ArrayList<KindItem> kindList = new ArrayList<KindItem>();
	
	public static VideoListFragment getInstance(String title, String kind){
		return new VideoListFragment();
	}
	
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		View view = inflater.inflate(R.layout.fragment_video_kinds_list, null);
		dm = getResources().getDisplayMetrics();
		for(int i = 0; i < titles.length; ++i){
			KindItem kindItem = new KindItem();
			kindItem.mTitle = titles[i];
			// Kind is the title's index as text, so "其他" gets "4".
			kindItem.mKind = String.valueOf(i);
			kindList.add(kindItem);
		}
		initView(view);
		return view;
	}
	 
	 /**
		 * 对PagerSlidingTabStrip的各项属性进行赋值。
		 */
		private void setTabsValue() {
			// applyDimension turns dp or sp into pixels for this screen's density, so 4 dp at
			// density 2.0 gives 8 px.
			dm = getResources().getDisplayMetrics();
			// 设置Tab的分割线颜色
			tabs.setDividerColor(0);
			// 设置Tab底部线的高度,传入的是dp
			tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
			// 设置Tab Indicator的高度,传入的是dp
			tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
			// 设置Tab标题文字的大小,传入的是sp
			tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
			// 设置Tab Indicator的颜色
			tabs.setIndicatorColorResource(R.color.home_head_color);
			// 设置正常Tab文字的颜色
			tabs.setTextColorResource(R.color.home_head_color);
			// 设置选中Tab文字的颜色
			tabs.setSelectedTextColorResource(R.color.home_head_color);
			// 设置Tab底部线的颜色
			tabs.setUnderlineColorResource(R.color.home_head_color);
			// 取消点击Tab时的背景色
			tabs.setTabBackground(0);
			tabs.setViewPager(contentPager);
			tabs.setMyPagerChangelistener(new PagerSlidingTabStrip.MyPagerChangeListener() {
				@Override
				public void onPageSelected(int position) {
				}
			});

		}
	 
	 private void initView(View view){
		for(int i = 0; i < kindList.size(); ++i){
			KindItem kindItem = kindList.get(i);
			kindItem.mKind = String.valueOf(i);
			// Each page fragment receives the title and kind of its entry.
			fragments.add(VideoFragment.getInstance(kindItem.mTitle, kindItem.mKind));
		}
		contentPager = ViewFindUtils.find(view, R.id.vp);
		// The child fragment manager is used because the pages live inside this fragment.
		contentPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		
		//tab 栏
		SlidingTabLayout tabLayout = ViewFindUtils.find(view, R.id.tl_1);
		 // The tab layout builds its tabs from the pager's adapter, so the adapter is set first.
		 tabLayout.setViewPager(contentPager);
		
		 tabLayout.setTabPadding(15);
		
	}
	
	/**
	 * Pages are created lazily by position, and the title for each position comes from the same
	 * array.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
  	    
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public int getCount() {
            // Always five pages, one per title.
            return titles.length;
        }
 
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
 
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for that position is already
            // held by the manager.
            return new VideoFragment(position);
        }
    }
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
  
}
