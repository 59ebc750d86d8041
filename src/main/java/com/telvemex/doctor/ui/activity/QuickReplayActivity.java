/*
 * Shows the doctor's quick-reply list, loads it through DoctorServer and hands a chosen reply back
 * to the caller. Each load request uses SIGN_GET_QUICL_REPLAY_LIST; onParams supplies the doctor
 * id for it, and onSuccess parses the reply into mReplyList, which the ReplayAdapter shares.
 * Pull-down, the error-layout retry and a return from AddQuickReplay all send the same request
 * again. A delete removes the row locally, then sends SIGN_DEL_QUICK_REPLAY with the id held in
 * reply_id. Tapping a row ends the activity with that reply's text as its result.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.ReplayAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.interfacer.deleteItemListener;
import com.telvemex.doctor.interfacer.onItemClickListener;
import com.telvemex.doctor.model.Entity.NoticeEntity;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.pulltorefresh.RefreshTime;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.empty.EmptyLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快捷回复列表
 */


public class QuickReplayActivity extends ECSuperActivity implements View.OnClickListener {
    private static final String TAG = QuickReplayActivity.class.getSimpleName();
    /**
     * Request signs; onParams and onSuccess switch on these to tell the list request from the
     * delete request.
     */
    private final int SIGN_GET_QUICL_REPLAY_LIST = 0x28;//列表
    private final int SIGN_DEL_QUICK_REPLAY = 0x29;//删除
    private static final String DOC_ID = "doc_id";
    private static final String FROM_MYCENTER = "from_mycenter";
    private static final String FROM_CHATTING = "from_chatting";
    private static final String REPLY_ID = "reply_id";

    /**
     * Request tags passed to DoctorServer with each sign, built from the class name plus a digit
     * suffix.
     */
    private final String REQUEST_TAG_GET_QUICK_REPLAY_LIST = QuickReplayActivity.class.getSimpleName() + "0";
    private final String REQUEST_TAG_DEL_QUICK_REPLAY = QuickReplayActivity.class.getSimpleName() + "1";

    /**
     * Static handler used to delay the pull-to-refresh work; it is created at the end of onCreate,
     * after the listeners that use it are set.
     */
    private static Handler mHandler;
    /**
     * Backing list shared with mReplyAdapter through setData; loads and deletes edit it in place,
     * then the adapter redraws.
     */
    private List<NoticeEntity> mReplyList = new ArrayList<NoticeEntity>();
    private PullToRefreshListView mPullToRefreashListView;
    private ReplayAdapter mReplyAdapter;
    /**
     * Set by pull-down. The list is cleared only when the next list response has status "1", so
     * other loads append to mReplyList.
     */
    private boolean isRefresh = false;
    private DoctorServer mDoctorServer = null;
    private EmptyLayout mErrorLayout;
    /**
     * Id of the reply being deleted, set just before the delete request and read by onParams for
     * SIGN_DEL_QUICK_REPLAY.
     */
    private String reply_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, R.drawable.add, null, null, getString(R.string.str_quick_replay), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTopBarView().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickReplayActivity.this, AddQuickReplay.class);
                // Request code 306 is matched in onActivityResult to reload the list after a reply
                // is added.
                startActivityForResult(intent, 306);
            }
        });
        mDoctorServer = new DoctorServer(this);
        // First load; its parameters come from onParams and its reply arrives in onSuccess.
        mDoctorServer.getReplayList(REQUEST_TAG_GET_QUICK_REPLAY_LIST, SIGN_GET_QUICL_REPLAY_LIST, "");
        mPullToRefreashListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullToRefreashListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉刷新...");
                startLabels.setRefreshingLabel("正在载入...");
                startLabels.setReleaseLabel("放开刷新...");
                // Marks the next successful list reply as a full replacement of mReplyList rather
                // than an append.
                isRefresh = true;
                // After 2 s the spinner is closed and the list is requested again; the reply
                // clears mReplyList because isRefresh is set.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mPullToRefreashListView.onRefreshComplete();
                        mDoctorServer.getReplayList(REQUEST_TAG_GET_QUICK_REPLAY_LIST, SIGN_GET_QUICL_REPLAY_LIST, "");
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                ILoadingLayout endLabels = refreshView
                        .getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉刷新...");
                endLabels.setRefreshingLabel("正在载入...");
                endLabels.setReleaseLabel("放开刷新...");
                // Pull-up loads nothing more; it only closes the spinner after 2 s.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mPullToRefreashListView.onRefreshComplete();
                    }
                }, 2000);
            }
        });
        mReplyAdapter = new ReplayAdapter(this);
        mReplyAdapter.setData(mReplyList);
        mReplyAdapter.setDeleteListener(new deleteItemListener<NoticeEntity>() {
            @Override
            public void ondeleteItem(NoticeEntity reply, int position) {
                // Order matters: reply_id must hold the row's id before delQuickReplay, so the
                // delete parameters carry it. The row leaves the list at once, without waiting for
                // the server's answer.
                reply_id = reply.getId();
                mReplyList.remove(position);
                mDoctorServer.delQuickReplay(REQUEST_TAG_DEL_QUICK_REPLAY, SIGN_DEL_QUICK_REPLAY, "");
                mReplyAdapter.notifyDataSetChanged();
            }
        });

        mReplyAdapter.setmItemClickListener(new onItemClickListener() {
            @Override
            public void click(Object o) {
                NoticeEntity noticeEntity = (NoticeEntity) o;
                Bundle bundle = new Bundle();
                // The caller reads the chosen text under the key replay_text.
                bundle.putString("replay_text", noticeEntity.content);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state, then reloads after 1 s. isRefresh is not set
                // here, so the reply appends to whatever mReplyList already holds.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDoctorServer.getReplayList(REQUEST_TAG_GET_QUICK_REPLAY_LIST, SIGN_GET_QUICL_REPLAY_LIST, "");
                    }
                }, 1000);
            }
        });
        mPullToRefreashListView.setAdapter(mReplyAdapter);
        mHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_GET_QUICL_REPLAY_LIST:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
            case SIGN_DEL_QUICK_REPLAY:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(REPLY_ID, reply_id);
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        JSONObject json;
        if (result != null) {
            try {
                json = new JSONObject(result.toString());
                if (callBackFlag == SIGN_GET_QUICL_REPLAY_LIST) {//快捷回复列表
                    // Status 0 is only logged; the list, the empty layout and isRefresh stay as
                    // they were.
                    String status = json.getString("status");
                    if (status.equals("0")) {
                        LogUtil.e(TAG,status);
                    } else if (status.equals("1")) {
                        if(isRefresh){
                            mReplyList.clear();
                            isRefresh = false;
                        }
                        // Entries are added to mReplyList one by one. If a field is missing, the
                        // exception stops the loop and the entries already added stay, but setData
                        // is not called.
                        JSONArray replyArr = json.getJSONArray("message");
                        for (int i = 0; i < replyArr.length(); i++) {
                            JSONObject obj = replyArr.getJSONObject(i);
                            NoticeEntity noticeEntity = new NoticeEntity();
                            noticeEntity.id = obj.getString("reply_id");
                            noticeEntity.title = obj.getString("type");
                            noticeEntity.content = obj.getString("content");
                            mReplyList.add(noticeEntity);
                        }
                        // After parsing, the error layout switches to NODATA for an empty list or
                        // is hidden otherwise. For example, a refresh whose reply has three
                        // entries leaves three rows and hides the layout.
                        mReplyAdapter.setData(mReplyList);
                        if (mReplyList.size() == 0) {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        }
                    }
                } else if (callBackFlag == SIGN_DEL_QUICK_REPLAY && json.getString("status").equals("1")) {
                    ToastUtil.showMessage("删除成功!");
                }else {
                    ToastUtil.showMessage("失败");
                }

            } catch (Exception e) {
                UtilLog.e("",e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.actvity_notice_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void onLoad() {
    }

    /**
     * After 2 s, stores the current time through RefreshTime as the last refresh time, formatted
     * as month-day hour:minute in the default locale.
     */
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                String date = df.format(new Date());
                RefreshTime.setRefreshTime(getApplicationContext(), date);
                onLoad();
            }
        }, 2000);
    }

    /**
     * Waits 2 s, then calls onLoad.
     */
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add clears the rows and redraws before reloading. The reload appends to
        // mReplyList because isRefresh is not set, so without the clear every existing reply would
        // appear twice.
        if (requestCode == 306 && resultCode == RESULT_OK) {
            if(mReplyList.size() > 0){
                mReplyList.clear();
                mReplyAdapter.notifyDataSetChanged();
            }
            mDoctorServer.getReplayList(REQUEST_TAG_GET_QUICK_REPLAY_LIST, SIGN_GET_QUICL_REPLAY_LIST, "");
        }
    }


}
