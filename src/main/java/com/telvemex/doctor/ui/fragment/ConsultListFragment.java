/*
 * Consultation home tab with two pages, ongoing and waiting consultations, shown in a pager kept
 * in step with a segment tab bar. On activity creation it registers on the event bus, builds the
 * views and pages, then asks the server for the doctor's waiting orders. onParams supplies the
 * doctor id for that request, and onSuccess shows the order badge when the answer lists any. The
 * waiting page also reports its count through a listener that toggles the same badge. A star badge
 * appears on an event and is hidden when the notice icon opens NoticeActivity.
 */
package com.telvemex.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.view.CustomViewPager;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.TabFragment;
import com.telvemex.doctor.ui.activity.NoticeActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页咨询页面
 *
 */
public class ConsultListFragment extends TabFragment {

	/**
	 * Flag that ties the order request to its parameters in onParams and to its answer in
	 * onSuccess.
	 */
	private final int SIGN_PAT_ORDER = 10;
	private final String REQUEST_TAG_PAT_ORDER = ConsultListFragment.class.getSimpleName() + "0";


	private ImageView ivStar, ivNotice, ivOrder;

	private DoctorServer mDoctorServer;
	private SegmentTabLayout tabLayout;

	/**
	 * Key under which onParams sends the signed-in user's id.
	 */
	private final String DOC_ID = "doc_id";


	/**
	 * EVENT_STAR_VISIBLE shows the star badge; tapping the notice icon hides it again.
	 */
	public void onEventMainThread(EventMain event) {
		// Only EVENT_STAR_VISIBLE is handled; every other state is ignored.
		switch (event.getState()) {
			case EventMain.EVENT_STAR_VISIBLE:
				ivStar.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void initView() {
		tabLayout = (SegmentTabLayout) findViewById(R.id.tl_2);
		tabLayout.setTabData(titles);
		// Pages are added in titles order, so page index equals tab index. The list is never
		// cleared, so a second call would append another set.
		for (String title : titles) {
			// Only the ongoing tab's title gets a StartOrderFragment; every other title gets an
			// UnOrderFragment whose reported count drives the order badge.
			if(title.equals("进行中咨询")){
				fragments.add(StartOrderFragment.getInstance("Switch ViewPager " + title, "1"));
			}else {
				fragments.add(UnOrderFragment.getInstance("Switch ViewPager " + title, "1", new UnOrderFragment.OnOrderChangeListener() {
					public void onOrderChange(int count) {
						// A positive count shows the badge; zero or a negative count hides it.
						if(count>0){
							ivOrder.setVisibility(View.VISIBLE);
						}else{
							ivOrder.setVisibility(View.GONE);
						}
					}
				}));
			}
		}
		// initPager needs tabLayout set and fragments filled, since it wires the tab bar and the
		// adapter reads the pages.
		initPager();
		ivOrder = (ImageView) findViewById(R.id.iv_order_msg);
		ivStar = (ImageView) findViewById(R.id.iv_star_msg);
		ivNotice = (ImageView) findViewById(R.id.iv_notice);
		ivNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The star is hidden before leaving, so it stays hidden on return until the next
				// star event.
				ivStar.setVisibility(View.GONE);
				startActivity(new Intent(getActivity(), NoticeActivity.class));
			}
		});
	}

	/**
	 * Tab labels; their order fixes the page order, and the first one names the ongoing page.
	 */
	private String[] titles = {"进行中咨询", "待接受咨询"};
	/**
	 * Pages behind the adapter, filled once in initView.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private void initPager() {
		final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.vp_2);
		// The adapter is built on the activity's fragment manager rather than this fragment's
		// child manager.
		viewPager.setAdapter(new MyPagerAdapter(getActivity().getSupportFragmentManager()));
		tabLayout.setTabData(titles);
		// Tab selection moves the pager with animation and page swipes move the tab back, so the
		// two stay in step either way.
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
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
				tabLayout.setCurrentTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Starts on the first page, the ongoing consultations.
		viewPager.setCurrentItem(0);
	}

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
			// Indexes titles, so the fragment count must not exceed the number of titles.
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
	@Override
	protected void onTabFragmentClick() {
	}

	@Override
	protected void onReleaseTabUI() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.consult_list_fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The server object must exist before the request below, and initView must look up ivOrder
		// before onSuccess can set its visibility.
		EventBus.getDefault().register(this);
		this.mDoctorServer = new DoctorServer(this);
		initView();
		this.mDoctorServer.getConsult(REQUEST_TAG_PAT_ORDER, SIGN_PAT_ORDER);


	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);

		if (intent.getAction().equals(getActivity().getPackageName() + ".inited")) {
		} else if ("com.yuntonxun.ecdemo.ACTION_GROUP_DEL".equals(intent.getAction())) {
		}
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (super.onKeyDown(keyCode, event));
	}


	@Override
	public Map<String, Object> onParams(int paramFlag) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the order request gets the doctor id; any other flag gets an empty map.
		switch (paramFlag) {
			case SIGN_PAT_ORDER:
				map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
				break;
		}
		return map;
	}


	@Override
	public void onSuccess(Object result, int callBackFlag, boolean dataType) {
		super.onSuccess(result, callBackFlag, dataType);
		try {
			// Parses the answer as JSON with a status field; a parse error or missing key is
			// swallowed and leaves the badge as it was.
			JSONObject json = new JSONObject(result.toString());
			String code = json.getString("status");
			switch (callBackFlag) {
				case SIGN_PAT_ORDER:
					// Status 0 hides the order badge; status 1 with a non-empty message array
					// shows it, and an empty array leaves it unchanged. Example: status 1 with two
					// entries shows the badge.
					if (code.equals("0")) {
						ivOrder.setVisibility(View.GONE);
					} else if (code.equals("1")) {
						JSONArray unOrderArr = json.getJSONArray("message");
						if(unOrderArr.length()>0){
							ivOrder.setVisibility(View.VISIBLE);
						}
					}
					break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onFailure(Exception error, int callBackFlag) {
		super.onFailure(error, callBackFlag);
	}

	@Override
	public String setToastMessage(int type, int flag) {
		return super.setToastMessage(type, flag);
	}

	/**
	 * 更新未读消息数
	 */
	public interface OnUpdateMsgUnreadCountsListener {
		public void OnUpdateMsgUnreadCounts();

	}
}
