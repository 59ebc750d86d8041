/*
 * Lists the logged-in doctor's past orders. onCreate asks DoctorServer for the history and then
 * builds the list; onParams sends the current user's id as doc_id for requests flagged
 * SIGN_GET_HISTORY_ORDER. onSuccess turns each entry of the message array into a HistoryOrderItem,
 * appends it to mDataList, and hands that list to the adapter. Pull-to-refresh and load-more send
 * no request and only close their indicators.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.HistoryOrderAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.interfacer.onItemClickListener;
import com.telvemex.doctor.model.Entity.HistoryOrderItem;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends ECSuperActivity implements View.OnClickListener {
    public static final String DOC_ID="doc_id";
    private final int SIGN_GET_HISTORY_ORDER = 110;
    private final String REQUEST_TAG_HISTORY_ORDER = HistoryActivity.class.getSimpleName() + "0";
    private HistoryOrderAdapter mHistoryAdapter;
    private ArrayList<HistoryOrderItem> mDataList = new ArrayList<HistoryOrderItem>();
    private XRecyclerView mRecyclerView;
    private DoctorServer mDoctorServer;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1,R.drawable.arrow_left,-1,null,null,"历史订单",null,this);
        getTopBarView().setBackgroundColor(this.getResources().getColor(R.color.titlegray));
        // The left top-bar button gets its own listener that finishes the screen.
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDoctorServer=new DoctorServer(this);
        // The request is sent before initView, so onSuccess relies on mHistoryAdapter being
        // created by the time the reply is handled.
        mDoctorServer.docHistoryOrder(REQUEST_TAG_HISTORY_ORDER,SIGN_GET_HISTORY_ORDER,"");
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_order;
    }
    
    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<>();
        switch(paramFlag){
            case SIGN_GET_HISTORY_ORDER:
                // getClientUser() must return a user here, because its id is read without a null
                // check.
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType){
        super.onSuccess(result,callBackFlag,dataType);
        if(result==null)
            return;
        try{
            JSONObject json = new JSONObject(result.toString());
            String status=json.getString("status");
            switch(callBackFlag){
                case SIGN_GET_HISTORY_ORDER:
                    // Status "0" is only logged; the list stays as it is, and any other status is
                    // ignored.
                    if(status.equals("0")){
                        LogUtil.e("status->0");
                    }else if(status.equals("1")){
                        JSONArray jsonArray=json.getJSONArray("message");
                        // Rows are added to mDataList one by one, so if the third entry lacks a
                        // key, the first two stay in the list but setData is not called.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject obj=jsonArray.getJSONObject(i);
                            HistoryOrderItem item=new HistoryOrderItem();
                            item.avator=obj.getString("avator");
                            item.birthday=obj.getString("birthday");
                            item.name=obj.getString("name");
                            item.mPackage=obj.getString("package");
                            item.sex=obj.getString("sex");
                            item.start_date=obj.getString("start_date");
                            // Rows are appended and mDataList is never cleared, so a second
                            // successful reply would add its rows after the first.
                            mDataList.add(item);
                        }
                        mHistoryAdapter.setData(mDataList);
                    }
                    break;
            }
        }catch(Exception e){
            // Parse errors are only logged; no failure callback runs and the list keeps whatever
            // rows were added.
            UtilLog.e("",e.toString());
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    public void initView(){
        // The adapter is built over mDataList itself, the same list onSuccess appends to.
        mHistoryAdapter = new HistoryOrderAdapter(this, mDataList);
        mHistoryAdapter.setmItemClickListener(new onItemClickListener(){
            @Override
            public void click(Object item) {
                HistoryOrderItem order = (HistoryOrderItem) item;
                // Tapping an order only shows a toast with its name.
                ToastUtil.showMessage(order.getName());
            }
        });

        mRecyclerView=(XRecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setAdapter(mHistoryAdapter);

        // Refresh and load more only close their indicators after a short delay
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // No request is sent here, so the rows shown do not change; the indicator closes
                // after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.refreshComplete();
                    }
                }, 1000);
            }
            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });

    }
}
