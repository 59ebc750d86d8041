/*
 * Shows recommended doctors in tabs, one page per kind in the fixed titles array. onCreate turns
 * each title into a KindItem whose kind is its index as a string, and initView creates a
 * SimpleCardFragment for each kind, then binds a ViewPager to a SlidingTabLayout. The pager
 * adapter reads fragments and titles by the same position, so both must keep the same length and
 * order.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.ViewFindUtils;
import com.telvemex.doctor.model.Entity.KindItem;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.fragment.SimpleCardFragment;

import java.util.ArrayList;

public class DoctorKindsListActivity extends ECSuperActivity implements
		View.OnClickListener, OnTabSelectListener {

	private Context context = this;

	private ArrayList<Fragment> fragments = new ArrayList<>();

	/**
	 * Order fixes the kind codes: the first title gets kind "0" and the last gets "4".
	 */
	private final String[] titles = { "骨科", "脑血管", "小儿脑瘫", "老年痴呆", "其他" };

	private ArrayList<KindItem> kindList = new ArrayList<KindItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null,
				null, "推荐医生列表", null, this);
		getTopBarView().setBackgroundColor(
				getResources().getColor(R.color.titlegray));

		for (int i = 0; i < titles.length; i++) {
			KindItem kindItem = new KindItem();
			kindItem.mTitle = titles[i];
			kindItem.mKind = String.valueOf(i);
			kindList.add(kindItem);
		}

		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_doctor_kinds_list;
	}

	private void initView() {

		for (int i = 0; i < kindList.size(); i++) {
			KindItem kindItem = kindList.get(i);
			// Sets the same index-based kind that onCreate already assigned, so the fragment
			// always gets the title's position.
			kindItem.mKind = String.valueOf(i);
			fragments.add(SimpleCardFragment.getInstance(kindItem.mTitle,
					kindItem.mKind));
		}

		View decorView = getWindow().getDecorView();

		ViewPager vp = ViewFindUtils.find(decorView, R.id.vp);
		vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

		SlidingTabLayout tl_1 = ViewFindUtils.find(decorView, R.id.tl_1);
		tl_1.setViewPager(vp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.text_right: {
			ToastUtil.showMessage("right");
			break;
		}
		}
	}

	/**
	 * Tab select and reselect do nothing beyond the page switch done by the tab layout.
	 */
	@Override
	public void onTabSelect(int position) {

	}

	@Override
	public void onTabReselect(int position) {

	}

	/**
	 * Page count comes from fragments and labels from titles, so tab labels match pages only while
	 * both lists line up by position.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

}
