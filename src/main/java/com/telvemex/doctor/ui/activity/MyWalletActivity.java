/*
 * Shows the doctor's wallet: a header with the balance and a withdraw button, above a paged list
 * of spending entries in an XRecyclerView. onCreate builds the views, then sends two DoctorServer
 * requests, the balance and the first log page. Both replies arrive in onSuccess and are told
 * apart by callback flag. onParams supplies the doctor id, plus the page token for the log. mPage
 * holds the next page token returned by the server, and an empty token stops further loading. An
 * EventBus EVENT_UPDATE_WALLET event resets paging and reloads both requests; registration in
 * onCreate is matched by unregistration in onDestroy.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.SpendAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.model.Entity.SpendItem;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWalletActivity extends ECSuperActivity implements View.OnClickListener {
    private final int SIGN_GET_MONEY = 110;
    private final int SIGN_GET_SPEND_LOG = 111;
    /**
     * Tags are the class name plus the flag, giving "MyWalletActivity110" and
     * "MyWalletActivity111", so the two requests do not share a tag.
     */
    private final String REQUEST_TAG_GET_MONEY = MyWalletActivity.class.getSimpleName() + SIGN_GET_MONEY;
    private final String REQUEST_TAG_GET_SPEND_LOG = MyWalletActivity.class.getSimpleName() + SIGN_GET_SPEND_LOG;

    public static final String DOC_ID = "doc_id";
    public static final String VALUE = "value";
    public static final String TYPE = "type";
    public static final String ACCOUNT = "account";
    public static final String PAGE = "page";

    private DoctorServer mDoctorServer;
    private String mDoc_id;
    private XRecyclerView mRecyclerView;
    private SpendAdapter mAdapter;
    private TextView tvMoney;
    /**
     * mMoney is the balance shown in the header; mEnableMoney is the amount passed to
     * WithDrawActivity, and it keeps its last value when the balance request does not return
     * status "1".
     */
    private String mMoney = "0";
    /**
     * Next page token sent with the log request; "1" means the first page, and an empty string
     * means the server reported no further page.
     */
    private String mPage = "1";
    private ArrayList<SpendItem> mDataList = new ArrayList<>();
    private Button btTixian;
    private String mEnableMoney = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null,
                null, "我的钱包", null, this);
        EventBus.getDefault().register(this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        mDoc_id = CCPAppManager.getClientUser().getUserId();
        mDoctorServer = new DoctorServer(this);
        // The two replies can come back in either order; onSuccess handles each one separately by
        // flag.
        mDoctorServer.docMoney(REQUEST_TAG_GET_MONEY, SIGN_GET_MONEY, "");
        mDoctorServer.docCashLog(REQUEST_TAG_GET_SPEND_LOG, SIGN_GET_SPEND_LOG, "");
    }

    public void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.rv_coupons);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page, and isRefresh makes the reply replace the list instead
                // of adding to it.
                mPage = "1";
                isRefresh = true;
                mDoctorServer.docCashLog(REQUEST_TAG_GET_SPEND_LOG, SIGN_GET_SPEND_LOG, "");
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // With no next page, no request is sent; after one second the loading flag is
                // cleared and the footer is released, so the list still ends its load-more state.
                if (TextUtils.isEmpty(mPage)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadMore = false;
                            mRecyclerView.loadMoreComplete();
                        }
                    }, 1000);
                } else {
                    mDoctorServer.docCashLog(REQUEST_TAG_GET_SPEND_LOG, SIGN_GET_SPEND_LOG, "");
                }
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        View header = LayoutInflater.from(this).inflate(R.layout.wallet_header, (ViewGroup) findViewById(android.R.id.content), false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        header.setLayoutParams(lp);
        header.setPadding(0, 0, 0, 0);

        tvMoney = (TextView) header.findViewById(R.id.tv_money);
        btTixian = (Button) header.findViewById(R.id.bt_tixian);
        btTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, WithDrawActivity.class);
                // Passes the withdrawable amount from the last balance reply, not the displayed
                // balance.
                intent.putExtra("money", mEnableMoney);
                startActivity(intent);
            }
        });
        mRecyclerView.addHeaderView(header);

        mAdapter = new SpendAdapter(this, mDataList);
        mAdapter.setOnItemClickListener(new SpendAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, SpendItem entity) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Pull refresh is turned off and loading more is on; updates to the whole list come from
        // EVENT_UPDATE_WALLET instead.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_GET_MONEY:
                map.put(DOC_ID, mDoc_id);
                break;
            case SIGN_GET_SPEND_LOG:
                map.put(DOC_ID, mDoc_id);
                map.put(PAGE, mPage);
                break;
        }
        return map;
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. The list is
     * cleared here, and isRefresh stays false, so the reloaded first page is added to an empty
     * list.
     */
    public void onEventMainThread(EventMain eventLogin) {
        switch (eventLogin.getState()) {
            case EventMain.EVENT_UPDATE_WALLET:
                mPage = "1";
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                mDoctorServer.docMoney(REQUEST_TAG_GET_MONEY, SIGN_GET_MONEY, "");
                mDoctorServer.docCashLog(REQUEST_TAG_GET_SPEND_LOG, SIGN_GET_SPEND_LOG, "");
                break;
        }
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if (null != result) {
            try {
                JSONObject json = new JSONObject(result.toString());
                String status = json.getString("status");
                if (callBackFlag == SIGN_GET_MONEY) {
                    // Any status other than "1" shows a balance of "0".
                    if (status.equals("0")) {
                        LogUtil.e("status->0");
                        tvMoney.setText("0");
                    } else if (status.equals("1")) {
                        // "message" holds the displayed balance, and "value" holds the
                        // withdrawable amount.
                        mMoney = json.getString("message");
                        mEnableMoney = json.getString("value");
                        tvMoney.setText(mMoney);
                    } else {
                        tvMoney.setText("0");
                    }
                } else if (callBackFlag == SIGN_GET_SPEND_LOG) {
                    if (status.equals("1")) {
                        JSONArray jsonArray = json.getJSONArray("message");
                        // Entries are built into a temporary list first, so a malformed entry
                        // makes the catch discard the whole page and leaves mDataList and mPage
                        // unchanged.
                        ArrayList<SpendItem> tmpList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            SpendItem item = new SpendItem();
                            item.date = obj.getString("date");
                            item.id = obj.getString("id");
                            // The entry's doc_id field is stored in item.pat_id.
                            item.pat_id = obj.getString("doc_id");
                            item.remark = obj.getString("remark");
                            item.type = obj.getString("type");
                            item.value = obj.getString("value");
                            tmpList.add(item);
                        }
                        mPage = json.getString("page");
                        // Every run of whitespace is removed, so " 2 " becomes "2" and an
                        // all-blank page value becomes empty, which onLoadMore treats as the last
                        // page.
                        mPage = mPage.replaceAll("\\s*", "");
                        // A refresh reply clears the old rows before adding the new page, and
                        // clears the flag so later pages append.
                        if (isRefresh) {
                            mDataList.clear();
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        // An empty page shows a no-more-data toast and releases the load-more
                        // footer if it is showing.
                        if (tmpList.size() == 0) {
                            ToastUtil.showMessage("没有更多数据了");
                            if (isLoadMore) {
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                        if (tmpList.size() > 0) {
                            mDataList.addAll(tmpList);
                        }
                        // Both branches clear isLoadMore, so the next scroll to the bottom can
                        // start a new load.
                        if (isLoadMore) {
                            if (TextUtils.isEmpty(mPage)) {
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            } else {
                                isLoadMore = false;
                                mRecyclerView.refreshComplete();
                            }
                        }
                        mAdapter.setData(mDataList);
                    }
                }
            } catch (Exception e) {
                UtilLog.e("", e.toString());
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
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    /**
     * isRefresh and isLoadMore mark whether the next log reply comes from a refresh or from a
     * load-more.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
