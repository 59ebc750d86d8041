/*
 * Entry activity. It restores the signed-in user from preferences and sends the user to
 * LoginActivity if there is none. Otherwise it starts the IM login and builds five tabs on a
 * ViewPager. Each tab is a TabFragment, reused from the fragment manager after recreation, and a
 * row of TextViews stays in step with the pager. On each resume it asks DoctorServer for system
 * notices; onSuccess compares the newest notice date with the last seen date and posts the star
 * event.
 */
package com.telvemex.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseActivity;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.activity.LoginActivity;
import com.telvemex.doctor.ui.activity.NoticeActivity;
import com.telvemex.doctor.ui.fragment.ConsultListFragment;
import com.telvemex.doctor.ui.fragment.HomeFragment;
import com.telvemex.doctor.ui.fragment.MaterialFragment;
import com.telvemex.doctor.ui.fragment.MyFragment;
import com.telvemex.doctor.ui.fragment.ToolsFragment;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口: 没有保存的账号时打开登录页, 否则显示各个Tab页
 */
public class LauncherActivity extends BaseActivity implements View.OnClickListener {

    /** 主界面的Tab页 */
    private static final Class<?>[] TABS = {ConsultListFragment.class, MaterialFragment.class,
            ToolsFragment.class, MyFragment.class, HomeFragment.class};
    /**
     * TAB_TITLES must match TABS by index, because initTabs reads both with the same i.
     */
    private static final int[] TAB_TITLES = {R.string.tab_consult, R.string.tab_material,
            R.string.tab_tools, R.string.tab_my, R.string.tab_home};

    private TabFragment[] mFragments;
    private ViewPager mViewPager;
    private LinearLayout mTabBar;
    private DoctorServer mDoctorServer = new DoctorServer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 退出登录时保存的账号被清空
        ClientUser saved = ClientUser.from(ECPreferences.getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO));
        // A saved account replaces the in-memory user unless both exist. If the saved account is
        // null, the in-memory user is cleared, so a cleared account sends the app to login.
        if (CCPAppManager.getClientUser() == null || saved == null) {
            CCPAppManager.setClientUser(saved);
        }
        if (CCPAppManager.getClientUser() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Logs in only when not already connected, so returning to the launcher does not start a
        // second IM login.
        if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
            SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
        }
        setContentView(R.layout.activity_launcher);
        initTabs();
    }

    private void initTabs() {
        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mTabBar = (LinearLayout) findViewById(R.id.main_tabs);
        mFragments = new TabFragment[TABS.length];
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TABS.length; i++) {
            // 重建时取回已有的Fragment, 使每个Fragment只注册一次
            Fragment old = fm.findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + i);
            mFragments[i] = (TabFragment) (old != null ? old : Fragment.instantiate(this, TABS[i].getName()));
            // This is set on reused fragments as well as new ones, so every tab refers to the
            // current activity.
            mFragments[i].setActionBarActivity(this);
            TextView tab = new TextView(this);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
            // The tag holds the tab's position, which onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives each tab an equal share of the bar's width.
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // With 5 tabs the limit is 5, which keeps every page alive, so switching tabs never
        // destroys a fragment's view.
        mViewPager.setOffscreenPageLimit(Math.max(1, TABS.length));
        mViewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The page listener does not fire for the first page, so tab 0 is highlighted here
        // directly.
        selectTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewPager != null) {
            // Tab页建好之后再查系统通知, 有新的就显示咨询页铃铛上的星标 (EventMain 4)
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mDoctorServer.docSysMessage(LauncherActivity.class.getSimpleName(), 0);
                }
            });
        }
    }

    @Override
    public Map<String, Object> onParams(int flag) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("doc_id", CCPAppManager.getClientUser().getUserId());
        return map;
    }

    @Override
    public void onSuccess(Object result, int flag, boolean isFromCache) {
        // A null result, malformed JSON or a missing preference value all land in the catch, and
        // nothing is posted.
        try {
            String newest = NoticeActivity.newestDate(new JSONObject(result.toString()).getJSONArray("message"));
            // This is a text comparison. A newer date counts as newer only if both strings use the
            // same fixed-width format.
            if (newest.compareTo(ECPreferences.getString(ECPreferenceSettings.SETTINGS_NOTICE_SEEN)) > 0) {
                EventBus.getDefault().post(new EventMain(EventMain.EVENT_STAR_VISIBLE));
            }
        } catch (Exception e) {
            // 没有通知可读
        }
    }

    @Override
    public void onFailure(Exception error, int flag) {
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            // setSelected switches each tab's text color through the tab_text color state list.
            mTabBar.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Tapping the tab that is already showing is passed to that fragment's onTabFragmentClick.
        // Tapping another tab switches to it without animation.
        if (position == mViewPager.getCurrentItem()) {
            mFragments[position].onTabFragmentClick();
        } else {
            mViewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current tab gets the key first. If it does not consume it, the activity's default
        // handling applies.
        if (mViewPager != null && mFragments.length > 0
                && mFragments[mViewPager.getCurrentItem()].onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
