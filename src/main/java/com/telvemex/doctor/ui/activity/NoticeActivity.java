/*
 * Shows the doctor's system notices in a pull-to-refresh list backed by mNoticeList and
 * NoticeAdapter. onCreate sends the first list request. Each request carries an int flag: onParams
 * turns the flag into parameters, and onSuccess and onFailure use it to tell a list reply from a
 * delete reply. A list reply with status "1" is parsed into NoticeEntity objects, which either
 * replace the list (when isRefresh was set by a pull-down or a retry) or are appended to it.
 * Deleting a row removes it locally and sends a delete request for the id held in message_id;
 * tapping a row opens NoticeDetailActivity with the notice's content.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.NoticeAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.interfacer.deleteItemListener;
import com.telvemex.doctor.interfacer.onItemClickListener;
import com.telvemex.doctor.model.Entity.NoticeEntity;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends ECSuperActivity implements View.OnClickListener {

    /**
     * Flag for the list request; onParams and onSuccess switch on the same value, so it must stay
     * distinct from SIGN_DEL_NOTICE_LIST.
     */
    private final int NOTICE_LIST = 40;
    private static final String MESSAGE_ID= "message_id";

    private final int SIGN_DEL_NOTICE_LIST= 41;
    private static final String DOC_ID = "doc_id";
    /**
     * Each request tag is the class's simple name plus a suffix, giving "NoticeActivity0" here and
     * "NoticeActivity1" below.
     */
    private final String REQUEST_TAG_DEL_NOTICE = NoticeActivity.class.getSimpleName() + "0";
    private final String REQUEST_TAG_NOTICE = NoticeActivity.class.getSimpleName() + "1";

    private PullToRefreshListView mPullToRefreashListView;
    private EmptyLayout mErrorLayout;// 统一处理页面
    private List<NoticeEntity> mNoticeList = new ArrayList<NoticeEntity>();
    private NoticeAdapter mSysAdapter;// ListView的适配器
    private DoctorServer mDoctorServer = null;
    private static Handler mHandler;// Handler对象
    /**
     * Set when the next list reply should replace the list rather than append to it; every reply
     * path that finds it set clears it and ends the refresh animation.
     */
    private boolean isRefresh = false;
    /**
     * Id of the notice being deleted; the delete listener sets it and onParams reads it for
     * SIGN_DEL_NOTICE_LIST.
     */
    private String message_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, getString(R.string.str_notice), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDoctorServer = new DoctorServer(this);
        // On the first load isRefresh is still false, so the reply is appended to the empty list.
        mDoctorServer.docSysMessage(REQUEST_TAG_NOTICE, NOTICE_LIST, "");

        mPullToRefreashListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullToRefreashListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在载入...");// 刷新时
                startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示

                isRefresh = true;

                // mHandler is assigned later in onCreate, but a pull can only arrive after
                // onCreate returns. The request goes out after 2000 ms, and because isRefresh is
                // set its reply clears the list and refills it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDoctorServer.docSysMessage(REQUEST_TAG_NOTICE, NOTICE_LIST, "");
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase refreshView) {

                ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在载入...");// 刷新时
                endLabels.setReleaseLabel("释放刷新");// 上拉达到一定距离时，显示的提示

                // A pull-up sends no request; it only ends the refresh animation after 2000 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreashListView.onRefreshComplete();
                    }
                }, 2000);
            }
        });

        mSysAdapter = new NoticeAdapter(this);
        mSysAdapter.setData(mNoticeList);
        mSysAdapter.setDeleteListener(new deleteItemListener<NoticeEntity>() {
            @Override
            public void ondeleteItem(NoticeEntity object, int position) {
                // message_id must be set before the delete request is sent, so that onParams can
                // add it to the parameters.
                message_id = object.getId();
                // The row disappears at once, before the server replies; a failed delete shows a
                // toast but does not put the row back.
                mNoticeList.remove(position);
                mDoctorServer.docDelSysMessage(REQUEST_TAG_DEL_NOTICE, SIGN_DEL_NOTICE_LIST, "");

                mSysAdapter.notifyDataSetChanged();
            }
        });
        mSysAdapter.setmItemClickListener(new onItemClickListener() {
            @Override
            public void click(Object object) {
                NoticeEntity ne = (NoticeEntity) object;
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // Only the content is passed, under the key that NoticeDetailActivity reads as
                // CONTENT.
                intent.putExtra("content", ne.content);
                startActivity(intent);

            }
        });
        mPullToRefreashListView.setAdapter(mSysAdapter);
        mHandler = new Handler();

        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // This is the starting no-data type; only an empty list reply changes it, to 7.
        mErrorLayout.setmNodataType(10);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is set at once. The list request follows 1000 ms later, and its
                // reply replaces the list as a pull-down's does.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                isRefresh = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDoctorServer.docSysMessage(REQUEST_TAG_NOTICE, NOTICE_LIST, "");
                    }
                }, 1000);

            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu actions are consumed without doing anything.
        if (id == R.id.action_left || id == R.id.action_right) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case NOTICE_LIST:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
            case SIGN_DEL_NOTICE_LIST:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(MESSAGE_ID, message_id);
                break;

        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if (result != null) {
            try {
                // A parsing error, such as a missing key, jumps to the catch below and is only
                // logged; entries added before the error stay in the list.
                JSONObject json = new JSONObject(result.toString());

                if (callBackFlag == NOTICE_LIST) {

                    String status = json.getString("status");
                    // Status "0" ends a pull-down, shows the no-data state and leaves the list as it is.
                    // Any other status than "0" or "1" does nothing.
                    if (status.equals("0")) {
                        if (isRefresh) {
                            isRefresh = false;
                            mPullToRefreashListView.onRefreshComplete();
                        }
                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    } else if (status.equals("1")) {
                        JSONArray noticeArr = json.getJSONArray("message");

                        // Example: a first load of 3 notices gives 3 rows. A pull-down reply of 4
                        // clears the list first and leaves 4 rows, whereas a reply without
                        // isRefresh would leave 7.
                        if (isRefresh) {
                            mNoticeList.clear();
                            isRefresh = false;
                            mPullToRefreashListView.onRefreshComplete();
                        }
                        // Each object needs id, title, content, date and doc_id as strings, and
                        // doc_id is stored in pat_id. After the loop, only the newest date in this
                        // reply is saved as the seen marker, even if older rows kept in the list
                        // exist.
                        for (int i = 0; i < noticeArr.length(); i++) {
                            JSONObject obj = noticeArr.getJSONObject(i);
                            NoticeEntity noticeEntity = new NoticeEntity();
                            noticeEntity.id = obj.getString("id");
                            noticeEntity.title = obj.getString("title");
                            noticeEntity.content = obj.getString("content");
                            noticeEntity.date = obj.getString("date");
                            noticeEntity.pat_id = obj.getString("doc_id");
                            mNoticeList.add(noticeEntity);
                        }
                        // 看过的通知不再让主界面显示星标
                        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_NOTICE_SEEN, newestDate(noticeArr), true);
                        mSysAdapter.setData(mNoticeList);
                        // An empty result switches to no-data type 7. A non-empty one hides the
                        // layout.
                        if (mNoticeList.size() == 0) {
                            mErrorLayout.setmNodataType(7);
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        }

                    }

                } else if(callBackFlag == SIGN_DEL_NOTICE_LIST && json.getString("status").equals("1")) {
                    // Reached only for a delete reply whose status is "1".
                    ToastUtil.showMessage("删除成功!");
                }else{
                    // Shown for a delete reply with any other status, and also for any reply whose
                    // flag is neither the list's nor the delete's.
                    ToastUtil.showMessage("删除失败!");
                }

            } catch (Exception e) {
                UtilLog.e("",e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);

        // A failed request only ends a running pull-down; the error layout and the list stay as
        // they were.
        if (isRefresh) {
            isRefresh = false;
            mPullToRefreashListView.onRefreshComplete();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.actvity_notice_list;
    }

    /**
     * 通知中最新的日期, 没有通知时为 ""
     */
    public static String newestDate(JSONArray notices) throws JSONException {
        // Dates are compared with String.compareTo, character by character. Any non-empty date
        // beats the starting value, so an array with one notice returns that notice's date.
        String newest = "";
        for (int i = 0; i < notices.length(); i++) {
            String date = notices.getJSONObject(i).getString("date");
            if (date.compareTo(newest) > 0) {
                newest = date;
            }
        }
        return newest;
    }

}
