/*
 * Lists the doctor's collected evaluations in a pull-to-refresh list with no paging. Each new view
 * clears the list, requests the collection from the server with the doctor id supplied by
 * onParams, and builds the list and its adapter. onSuccess turns the returned entries into
 * EvaluationItem rows, adds them to the list and passes it to the adapter again. An update event,
 * a pull to refresh or a tap on the error layout sends the same request again. Tapping a row opens
 * the evaluation detail screen with the row's id and type "0".
 */
package com.telvemex.doctor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.EvaluationAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.model.Entity.EvaluationItem;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.activity.EvalutionDetailActivity;
import com.telvemex.doctor.ui.empty.EmptyLayout;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaCollectionFragment extends Fragment implements HttpCallback {

    /**
     * Tracks the last user-visible hint given to this fragment.
     */
    protected boolean isVisible;

    /**
     * Flag that ties the list request to its parameters in onParams and to its answer in
     * onSuccess.
     */
    private final int SIGN_GET_EVA_LIST = 10;
    private final String REQUEST_TAG_GET_EVA_LIST = EvaCollectionFragment.class.getSimpleName() + "0";
    private static final String DOC_ID = "doc_id";

    /**
     * 评估列表
     */
    private ArrayList<EvaluationItem> mEvaList = new ArrayList<EvaluationItem>();
    /**
     * Set by a pull to refresh so the next successful answer replaces the rows instead of
     * appending, and is cleared by that answer.
     */
    private boolean isRefresh = false;
    private EvaluationAdapter mEvaAdapter;
    /**
     * Error and empty overlay; tapping it retries the list request.
     */
    private EmptyLayout mErrorLayout;
    /**
     * 评估列表
     */
    private XRecyclerView mRecyclerView;
    private DoctorServer mDoctorServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eva_collection_fragment, null);
        // Registered here and unregistered in onDestroyView, so events arrive only while a view
        // exists.
        EventBus.getDefault().register(this);
        this.mDoctorServer = new DoctorServer(this);
        // The request goes out before initResView, so onSuccess relies on the answer coming after
        // mRecyclerView and mEvaAdapter are set. A view made again (the pager took the page back)
        // loads the list afresh rather than after the rows it had.
        mEvaList.clear();
        this.mDoctorServer.getCollectEva(REQUEST_TAG_GET_EVA_LIST, SIGN_GET_EVA_LIST);
        initResView(view);
        return view;
    }

    public void onEventMainThread(EventMain event) {
        switch (event.getState()) {
            // EVENT_UPDATE_EVA_LIST clears the list and reloads. The adapter holds the same list, so it is
            // told of the clear at once.
            case EventMain.EVENT_UPDATE_EVA_LIST:
                if (mEvaList.size() > 0) {
                    mEvaList.clear();
                    mEvaAdapter.notifyDataSetChanged();
                }
                // isRefresh stays false here, so the answer is appended to the list that was just
                // emptied.
                mDoctorServer.getCollectEva(REQUEST_TAG_GET_EVA_LIST, SIGN_GET_EVA_LIST);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化评估列表
     *
     * @param v
     */
    public void initResView(View v) {
        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingMoreEnabled(false);// 收藏的评估表不分页
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // isRefresh is set right after the request so that its answer clears the old rows
                // before adding the new ones.
                mDoctorServer.getCollectEva(REQUEST_TAG_GET_EVA_LIST, SIGN_GET_EVA_LIST);
                isRefresh = true;
                // The spinner is stopped after one second whatever the answer; onSuccess also
                // stops it early when a refresh answer has status 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Loading more is switched off above; if it ran, isRefresh would stay false and
                // the answer would be appended to the current rows.
                mDoctorServer.getCollectEva(REQUEST_TAG_GET_EVA_LIST, SIGN_GET_EVA_LIST);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });

        // Built on mEvaList; onSuccess passes that same list through setData after each change.
        mEvaAdapter = new EvaluationAdapter(mEvaList);

        mEvaAdapter.setOnItemClickListener(new EvaluationAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each row's tag must hold its EvaluationItem, whose id opens the detail screen
                // with type "0".
                EvaluationItem item = (EvaluationItem) view.getTag();
                startEvalutionDetailAction(item.getEvaluation_id(), "0");
            }
        });
        mRecyclerView.setAdapter(mEvaAdapter);

        mErrorLayout = (EmptyLayout) v.findViewById(R.id.error_layout);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state and then retries the same request one second later.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                // The retry goes out one second after the loading state is shown, on the main
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDoctorServer.getCollectEva(REQUEST_TAG_GET_EVA_LIST, SIGN_GET_EVA_LIST);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it, then forwards to onVisible or onInvisible.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {
        if (mDoctorServer != null) {
        }
    }

    protected void onInvisible() {
    }

    /**
     * Passes the id under eva_id and the type under eva_type to the detail screen.
     */
    public void startEvalutionDetailAction(String eva_id, String type) {
        Intent intent = new Intent(getActivity(), EvalutionDetailActivity.class);
        intent.putExtra("eva_id", eva_id);
        intent.putExtra("eva_type", type);
        startActivity(intent);
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the list request gets the doctor id; any other flag gets an empty map.
        switch (paramFlag) {
            case SIGN_GET_EVA_LIST:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        // A null result is ignored and changes nothing.
        if (result == null) {

        } else {
            try {
                // Parse errors and missing keys are logged and leave the list as it was.
                JSONObject json = new JSONObject(result.toString());
                String code = json.getString("status");
                switch (callBackFlag) {
                    case SIGN_GET_EVA_LIST:
                        // Status 0 leaves the rows as they are, ends a pending refresh and rebinds
                        // the current list.
                        if (code.equals("0")) {
                            if (isRefresh) {
                                isRefresh = false;
                                mRecyclerView.refreshComplete();
                            }
                            mEvaAdapter.setData(mEvaList);
                        } else if (code.equals("1")) {
                            // Status 1 reads each message entry's title and eva_id into a new
                            // EvaluationItem; an empty array adds nothing.
                            JSONArray evaArr = json.getJSONArray("message");
                            ArrayList<EvaluationItem> evaList = new ArrayList<EvaluationItem>();
                            for (int i = 0; i < evaArr.length(); i++) {
                                JSONObject obj = evaArr.getJSONObject(i);
                                EvaluationItem evaItem = new EvaluationItem();
                                evaItem.evalutaion_title = obj.getString("title");
                                evaItem.evaluation_id = obj.getString("eva_id");
                                evaList.add(evaItem);
                            }
                            // A refresh answer replaces the rows and any other answer is appended.
                            // Example: three rows shown and a refresh returns two, so two remain;
                            // an update event clears first, so its two answers also leave two.
                            if (isRefresh) {
                                mEvaList.clear();
                                isRefresh = false;
                            }
                            // 添加更多
                            mEvaList.addAll(evaList);

                            if (mEvaList.size() == 0) {
                            }
                            mEvaAdapter.setData(mEvaList);

                        }
                        break;

                }
            } catch (Exception e) {
                UtilLog.e("", e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        // Failures are only logged; the list stays unchanged and the error layout is not switched
        // here.
        LogUtil.e("onFailure");
    }

    @Override
    public String setToastMessage(int type, int flag) {
        return null;
    }
}
