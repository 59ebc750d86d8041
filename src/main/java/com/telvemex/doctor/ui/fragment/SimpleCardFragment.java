/*
 * Shows a paged, pull-to-refresh list of doctors of one kind and opens a doctor's detail page on
 * tap. HomeServer is created with this fragment as its HttpCallback. Each request sends the kind
 * and the current page through onParams, and onSuccess appends the parsed doctors to listData.
 * page starts at "1", is reset to "1" on refresh, and otherwise holds what the last status "1"
 * reply sent; an empty value ends paging. isRefresh and isLoadMore record which gesture started a
 * request so the matching spinner can be stopped.
 */
package com.telvemex.doctor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.MyAdapter;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.netserver.HomeServer;
import com.telvemex.doctor.ui.activity.DoctorDetailActivity;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SimpleCardFragment extends Fragment implements HttpCallback {
    private MyAdapter mAdapter;

    private XRecyclerView mRecyclerView;

    /**
     * Set by the refresh and load-more listeners and cleared in onSuccess when the matching
     * spinner is stopped. isRefresh also tells onSuccess to replace the rows instead of appending.
     */
    private boolean isRefresh;
    private boolean isLoadMore;

    /**
     * Callback flag and request tag for the list call. onParams and onSuccess act only on this
     * flag.
     */
    private final int SIGN_GET_DOCTOR_LIST = 10;
    private final String REQUEST_TAG_GET_DOCTOR_LIST = SimpleCardFragment.class
            .getSimpleName() + "0";
    private final static String CATEGORY = "category";
    public final static String PAGE = "page";
    /**
     * Page value sent with each request.
     */
    private String page = "1";
    /**
     * Category sent with each request. It is "-1" until getInstance sets it.
     */
    private String mKind = "-1";

    /**
     * Only kind is stored on the new fragment.
     */
    public static SimpleCardFragment getInstance(String title, String kind) {
        SimpleCardFragment sf = new SimpleCardFragment();

        sf.mKind = kind;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_doctor_list, null);

        // Each view creation builds a new server and issues a first load. That load is neither a
        // refresh nor a load-more, so its rows are appended to the existing list.
        mHomeServer = new HomeServer(this);

        mHomeServer.getDoctorListByKind(REQUEST_TAG_GET_DOCTOR_LIST, SIGN_GET_DOCTOR_LIST);


        initResView(view);
        return view;
    }

    public void initResView(View v) {
        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Back to the first page. Because isRefresh is set, the reply will clear the list.
                page = "1";
                isRefresh = true;
                mHomeServer.getDoctorListByKind(REQUEST_TAG_GET_DOCTOR_LIST, SIGN_GET_DOCTOR_LIST);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // An empty page comes from a reply with no next page, so no request is sent.
                // Instead the spinner is stopped after a one-second delay.
                if (TextUtils.isEmpty(page)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isLoadMore = false;
                            mRecyclerView.loadMoreComplete();
                        }
                    }, 1000);
                } else {
                    mHomeServer.getDoctorListByKind(REQUEST_TAG_GET_DOCTOR_LIST, SIGN_GET_DOCTOR_LIST);
                }
            }
        });

        mAdapter = new MyAdapter(listData);
        mAdapter.setOnItemClickListener(new MyAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {

                // Relies on each row view carrying its DoctorItem as tag.
                DoctorItem item = (DoctorItem) view.getTag();
                startDoctorDetailAction(item.getId());

            }
        });
        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * 跳转到医生详情
     */
    public void startDoctorDetailAction(String doctor_id){
        Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
        // The detail screen receives the id under "doc_id".
        intent.putExtra("doc_id", doctor_id);
        startActivity(intent);
    }

    private ArrayList<DoctorItem> listData = new ArrayList<>();
    private HomeServer mHomeServer;

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<>();
        switch (paramFlag) {
            case SIGN_GET_DOCTOR_LIST:
                map.put(CATEGORY, mKind);
                map.put(PAGE, page);
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        if (result != null) {
            try {
                // Parse failures and missing keys go to the catch, which forwards to onFailure so
                // the spinners still stop.
                JSONObject json = new JSONObject(result.toString());

                String code = json.getString("status");
                if (callBackFlag == SIGN_GET_DOCTOR_LIST) {
                    // Status "0" means no data. Only the active spinners are stopped, and the list
                    // is left as it is.
                    if (code.equals("0")) {

                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }

                        if (isLoadMore) {
                            isLoadMore = false;
                            mRecyclerView.loadMoreComplete();
                        }

                    } else if (code.equals("1")) {
                        JSONArray doctorArr = json.getJSONArray("message");
                        ArrayList<DoctorItem> doctorList = new ArrayList<>();
                        for (int i = 0; i < doctorArr.length(); i++) {
                            JSONObject obj = doctorArr.getJSONObject(i);

                            DoctorItem doctorItem = new DoctorItem();
                            doctorItem.id = obj.getString("id");
                            doctorItem.name = obj.getString("name");
                            doctorItem.category = obj.getString("category");
                            doctorItem.avator = obj.getString("avator");
                            doctorItem.hospital = obj.getString("hospital");
                            doctorItem.position = obj.getString("position");
                            doctorList.add(doctorItem);
                        }
                        // The reply's page becomes the next request's page. All whitespace is
                        // stripped, so " 3 " becomes "3" and a blank value becomes empty, which
                        // stops further load-more requests.
                        page = json.getString("page");
                        page = page.replaceAll("\\s*", "");

                        // A refresh empties both the adapter and listData before the new rows are
                        // added, so the list holds only the first page's results.
                        if (isRefresh) {
                            mAdapter.clearData();
                            listData.clear();

                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        // An empty batch shows the no-more-data toast. For example, a refresh that
                        // returns no doctors clears the list and also shows the toast.
                        if (doctorList.size() == 0) {
                            ToastUtil.showMessage("没有更多数据了");
                            if (isLoadMore) {
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                        if (doctorList.size() > 0) {
                            listData.addAll(doctorList);
                        }
                        // Both branches stop the load-more spinner the same way.
                        if (isLoadMore) {
                            if (TextUtils.isEmpty(page)) {
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            } else {
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                        // Example: a first reply with 10 doctors and page "2" leads the next
                        // load-more to send page 2. If that reply has 5 doctors and page "",
                        // listData holds 15 and later load-mores stop without a request.
                        mAdapter.setData(listData);

                    }
                }
            } catch (Exception e) {
                UtilLog.e("", e.toString());
                onFailure(e, callBackFlag);
            }
        }
    }

    /**
     * 请求失败
     *
     * @param error
     * @param action 回调标记
     */
    @Override
    public void onFailure(Exception error, int action) {

        LogUtil.e("onFailure");
        // As for status "0": the spinners stop and the list stays as it was. A failed refresh stays
        // pending: page is "1" again, so the next reply replaces the rows.
        if (isRefresh) {
            mRecyclerView.refreshComplete();
        }
        if (isLoadMore) {
            isLoadMore = false;
            mRecyclerView.loadMoreComplete();
        }
    }


    @Override
    public String setToastMessage(int type, int flag) {
        // Returns null for every type and flag.
        return null;
    }
}
