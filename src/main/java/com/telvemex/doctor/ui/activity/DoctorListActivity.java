/*
 * Shows a paged list of doctors for the category passed in the launching intent, and opens a
 * detail screen for a tapped doctor. onCreate sends the first request through HomeServer, and
 * onParams supplies the category and the current page for requests flagged SIGN_GET_DOCTOR_LIST.
 * Pull-to-refresh resets page to "1" and sets isRefresh; load-more sets isLoadMore and either
 * requests the next page or, once the server has returned an empty page value, only closes the
 * footer. onSuccess parses the rows, keeps the page value the server sent for the next request,
 * drops old rows on refresh, appends new ones and clears the flags; onFailure closes whichever
 * indicator is open.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.MyAdapter;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.RecycleViewDivider;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.netserver.HomeServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorListActivity extends ECSuperActivity implements View.OnClickListener {
    public static final String CATEGORY = "category";
    public static final String PAGE = "page";
    private XRecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private ArrayList<DoctorItem> listData;
    private HomeServer mHomeServer;
    private String mCategory;
    private boolean isRefresh;
    private boolean isLoadMore;
    private final int SIGN_GET_DOCTOR_LIST = 10;
    /**
     * The tag works out to "DoctorListActivity0"; it and the flag are passed to every doctor-list
     * request.
     */
    private final String REQUEST_TAG_GET_DOCTOR_LIST = DoctorListActivity.class.getSimpleName() + "0";
    private int refreshTime = 0;
    private int times = 0;
    /**
     * Page cursor kept as a string: "1" for the first request, then whatever the server returns,
     * with whitespace removed.
     */
    private String page="1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as listener routes top-bar clicks to onClick, where btn_left finishes the
        // screen.
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, getString(R.string.str_doctor_list), null, this);
        Bundle bundle = getIntent().getExtras();
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        // The launching intent must carry extras, since bundle is read without a null check; the
        // category is sent with every list request.
        mCategory = bundle.getString(CATEGORY);
        mHomeServer=new HomeServer(this);
        // The request goes out before initResView runs, and onSuccess relies on mAdapter and
        // mRecyclerView being set when the reply is handled.
        mHomeServer.getDoctorListByKind(REQUEST_TAG_GET_DOCTOR_LIST,SIGN_GET_DOCTOR_LIST);
        initResView();
    }

    public void initResView(){
        mRecyclerView=(XRecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL,2,getResources().getColor(R.color.divide_gray_color)));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        View header = LayoutInflater.from(this).inflate(R.layout.recyclerview_header, (ViewGroup)findViewById(android.R.id.content),false);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0,0,0,0);
        header.setLayoutParams(linearParams);
        header.setPadding(0,0,0,0);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to "1" makes onParams ask for the first page, and isRefresh tells
                // onSuccess to replace the current rows instead of appending.
                page="1";
                isRefresh = true;
                mHomeServer.getDoctorListByKind(REQUEST_TAG_GET_DOCTOR_LIST,SIGN_GET_DOCTOR_LIST);
            }
            @Override
            public void onLoadMore() {
                isLoadMore=true;
                // An empty page means the last reply gave no further page, so no request is sent
                // and the footer is closed after 1000 ms.
                if (TextUtils.isEmpty(page)){
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            isLoadMore=false;
                            mRecyclerView.loadMoreComplete();
                        }
                    }, 1000);
                }else
                    mHomeServer.getDoctorListByKind(REQUEST_TAG_GET_DOCTOR_LIST,SIGN_GET_DOCTOR_LIST);
            }
        });

        listData=new ArrayList<>();
        mAdapter = new MyAdapter(listData);
        mAdapter.setOnItemClickListener(new MyAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The cast relies on the clicked row view carrying its DoctorItem as its tag.
                DoctorItem item=(DoctorItem) view.getTag();
                startDoctorDetailAction(item.getId());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    public View.OnClickListener DoctoeItemClickListner=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DoctorItem doctorItem=(DoctorItem) v.getTag();
        }
    };

    /**
     * The doctor id is passed to DoctorDetailActivity under the key doc_id.
     */
    public void startDoctorDetailAction(String doctor_id){
        Intent intent = new Intent(this,DoctorDetailActivity.class);
        intent.putExtra("doc_id",doctor_id);
        startActivity(intent);
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        // Any flag other than SIGN_GET_DOCTOR_LIST gets an empty map.
        Map<String, Object> map = new HashMap<>();
        switch (paramFlag) {
            case SIGN_GET_DOCTOR_LIST:
                map.put(CATEGORY, mCategory);
                map.put(PAGE, page);
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        // A null result returns at once, without touching the list, the flags or the indicators.
        if (result==null)
            return;
        try{
            JSONObject json = new JSONObject(result.toString());
            // A reply without a status field throws, which the catch below turns into onFailure.
            String status=json.getString("status");
            switch (callBackFlag) {
                case SIGN_GET_DOCTOR_LIST:
                    // Only status "1" counts as success; any other value is handled as a failure
                    // with a null exception.
                    if(status.equals("1")){
                        JSONArray doctorArr=json.getJSONArray("message");
                        ArrayList<DoctorItem> doctorList=new ArrayList<>();
                        for (int i=0;i<doctorArr.length();i++){
                            JSONObject obj=doctorArr.getJSONObject(i);
                            DoctorItem doctorItem=new DoctorItem();
                            // getString throws on a missing key, so one incomplete row fails the
                            // whole page and none of its rows are added.
                            doctorItem.id=obj.getString("id");
                            doctorItem.name=obj.getString("name");
                            doctorItem.category=obj.getString("category");
                            doctorItem.avator=obj.getString("avator");
                            doctorItem.hospital=obj.getString("hospital");
                            doctorItem.position=obj.getString("position");
                            doctorItem.goodat=obj.getString("good_at");
                            doctorList.add(doctorItem);
                        }
                        page=json.getString("page");
                        // The pattern strips all whitespace, so " 2 " becomes "2"; an empty or
                        // blank value becomes "" and stops later load-more requests.
                        page = page.replaceAll("\\s*", "");
                        // On refresh both the adapter's data and listData are cleared before the
                        // new rows are appended, so the first page replaces the old list.
                        if (isRefresh){
                            mAdapter.clearData();
                            listData.clear();
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        // An empty page shows a no-more-data toast and closes the load-more
                        // footer.
                        if (doctorList.size()==0 ){
                            ToastUtil.showMessage("没有更多数据了");
                            if (isLoadMore)
                                mRecyclerView.loadMoreComplete();
                        }
                        if (doctorList.size()>0){
                            listData.addAll(doctorList);
                        }
                        // Both branches reset the flag and close the footer the same way; the
                        // empty page only matters at the next onLoadMore.
                        if (isLoadMore){
                            if (TextUtils.isEmpty(page)){
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            }else{
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                        // The adapter gets the whole accumulated list, not only the rows from this
                        // reply.
                        mAdapter.setData(listData);
                    }else{
                        onFailure(null, callBackFlag);
                    }
                    break;
            }
        }catch(Exception e){
            UtilLog.e("",e.toString());
            // Parse errors go through onFailure so an open refresh or load-more indicator is still
            // closed.
            onFailure(e, callBackFlag);
        }
    }
    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
        // A page that did not come still ends the refresh or load-more, so the user can pull again.
        // A failed refresh stays pending: page is "1" again, so the next reply replaces the rows.
        if (isRefresh){
            mRecyclerView.refreshComplete();
        }
        if (isLoadMore){
            isLoadMore = false;
            mRecyclerView.loadMoreComplete();
        }
    }
    @Override
    public void onClick(View v) {
        // btn_left comes from the top bar set up in onCreate; text_right only shows a toast.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.text_right:
                ToastUtil.showMessage("right");
                break;
        }
    }

}
