/*
 * Shows the user's collections in two tabs, a video list and an evaluation-form list, each a
 * fragment in a ViewPager. A SegmentTabLayout sits above the pager, and listeners keep the two in
 * step in both directions. The screen also holds a feedback submit path: a click on bt_commit
 * sends PatientServer.freeBack with the parameters from onParams and shows a progress dialog,
 * which onSuccess closes once the reply is parsed.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseActivity;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.CustomViewPager;
import com.telvemex.doctor.netserver.PatientServer;
import com.telvemex.doctor.ui.fragment.EvaCollectionFragment;
import com.telvemex.doctor.ui.fragment.MyCollectionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    public static final String PAT_ID = "pat_id";
    public static final String CONTETN = "content";
    private String pat_id;
    private String content;
    private PatientServer mPatientServer;
    private ECProgressDialog mPostingdialog;
    /**
     * Flag 10 links the feedback request to its onParams case and onSuccess branch.
     */
    private final int SIGN_FREEDBAKC = 10;
    private final String REQUEST_TAG_FREEDBAKC = BuyActitvity.class.getSimpleName() + "0";
    private ImageView ivBack;
    /**
     * Tab titles and fragments are matched by index: titles_2[i] labels fragments.get(i).
     */
    public SegmentTabLayout tl_2;
    private String[] titles_2 = {"视频", "评估表"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        initView();
        mPatientServer = new PatientServer(this);
        // pat_id is read after initView but before any click, and onParams reads it only when a
        // request is built.
        pat_id = CCPAppManager.getClientUser().getUserId();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tl_2 = (SegmentTabLayout) findViewById(R.id.tl_2);
        tl_2.setTabData(titles_2);
        // Fragments are added in title order, so the index of each fragment matches the index of
        // its title. The first title gets MyCollectionFragment with argument "1", and every other
        // title gets EvaCollectionFragment.
        for (String title : titles_2) {
            if (title.equals("视频")) {
                fragments.add(MyCollectionFragment.getInstance("Switch ViewPager " + title, "1"));
            } else {
                fragments.add(new EvaCollectionFragment());
            }

        }

        initViewPager();
    }

    /**
     * Nulls the field after dismissing, so a second call does nothing, and a new dialog is created
     * for each submit.
     */
    private void dismissPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_FREEDBAKC:
                map.put(PAT_ID, pat_id);
                map.put(CONTETN, content);
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if (null != result) {
            try {
                JSONObject json = new JSONObject(result.toString());
                if (callBackFlag == SIGN_FREEDBAKC) {
                    String status = json.getString("status");
                    if (status.equals("1")) {
                        dismissPostingDialog();
                    } else {
                        dismissPostingDialog();
                        ToastUtil.showMessage("数据异常");
                    }
                }
            } catch (Exception e) {
                UtilLog.e("", e.toString());
                dismissPostingDialog();
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                // Sends the request, then shows the progress dialog that onSuccess dismisses.
                mPatientServer.freeBack(REQUEST_TAG_FREEDBAKC, SIGN_FREEDBAKC, "");
                mPostingdialog = new ECProgressDialog(this, "正在提交,请稍候...");
                mPostingdialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * getCount and getItem read fragments, and getPageTitle reads titles_2, so both lists must
     * keep the same length and order.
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
            return titles_2[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Binds the pager to its adapter and links it to the tab bar in both directions.
     */
    private void initViewPager() {
        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.vp_2);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tl_2.setTabData(titles_2);
        tl_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab scrolls the pager to that page with animation.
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
                // Swiping the pager moves the tab highlight, so swipes and taps stay in step.
                tl_2.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first tab, the video collection.
        viewPager.setCurrentItem(0);
    }

}
