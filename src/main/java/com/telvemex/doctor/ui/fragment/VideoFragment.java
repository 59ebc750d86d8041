/*
 * Shows a paged list of videos for one category and opens a video's detail screen when a row is
 * tapped. The first PatientServer request starts when the view is first built. Pull-to-refresh
 * resets the page to "1", load-more sends the page the last reply returned, and a tap on the error
 * layout retries after a delay. onParams sends mKind and page, and onSuccess parses the reply into
 * listData, using isRefresh and isLoadMore to decide whether to replace rows and which spinner to
 * stop. The built view is kept in rootView and reused across onCreateView calls.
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
import com.telvemex.doctor.adapter.VideoAdapter;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.model.Entity.VideoItem;
import com.telvemex.doctor.netserver.PatientServer;
import com.telvemex.doctor.ui.activity.VideoDetailActivity;
import com.telvemex.doctor.ui.empty.EmptyLayout;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check is suppressed because of the constructor taking the kind. The kind is also kept in
 * the arguments, so a fragment the system recreates through the no-arg constructor keeps it.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment implements HttpCallback {

    protected boolean isVisible;

    /**
     * This is the only request flag, and onParams and onSuccess both switch on it.
     */
    private final int SIGN_GET_VIDEO_LIST = 10;
    private final String REQUEST_TAG_GET_VIDEO_LIST = SimpleCardFragment.class.getSimpleName() + "0";
    private final String CATEGORY = "category";
    private final String PAGE = "page";
    private EmptyLayout mErrorLayout;
    private PatientServer mPatientServer;
    private XRecyclerView mRecyclerView;
    private boolean isLoadMore;
    private boolean isRefresh;
    /**
     * Holds the next page to request: "1" at start and on refresh, then whatever the last reply
     * returned. An empty value means there are no more pages.
     */
    private String page = "1";
    public String mKind = "0";
    private VideoAdapter mAdapter;
    /**
     * Collects the rows from every page received and is the list handed to the adapter.
     */
    private ArrayList<VideoItem> listData = new ArrayList<>();
    /**
     * Keeps the built view so that the loaded rows survive when the fragment's view is created
     * again.
     */
    private View rootView;

    public VideoFragment() {
    }

    public VideoFragment(int kind) {
        this.mKind = String.valueOf(kind);
        Bundle args = new Bundle();
        args.putString(CATEGORY, mKind);
        setArguments(args);
    }

    /**
     * The instance is built with kind 0, then both mKind and the CATEGORY argument are overwritten
     * with the given kind, so a recreated fragment reads the same value in onCreate. For example,
     * getInstance("x", "3") makes requests send category=3.
     */
    public static VideoFragment getInstance(String title, String kind) {
        VideoFragment sf = new VideoFragment(0);
        sf.mKind = kind;
        sf.getArguments().putString(sf.CATEGORY, kind);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores mKind from the arguments, keeping the current value as the default when
        // CATEGORY is absent.
        if (getArguments() != null) {
            mKind = getArguments().getString(CATEGORY, mKind);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the view and starts the first load. Later calls reuse the
        // view and its rows and send no request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_common_recyclerview, null);
            isLoadMore = false;
            isRefresh = false;
            page = "1";
            mPatientServer = new PatientServer(this);
            mPatientServer.getVideoList(REQUEST_TAG_GET_VIDEO_LIST, SIGN_GET_VIDEO_LIST);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every call and attaches a new adapter over the same listData, so rows kept from
        // earlier are shown again.
        initResView(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
        if (mPatientServer != null) {
        }
    }

    protected void onInvisible() {
    }

    @Override
    public String setToastMessage(int messageKeyValue, int callBackFlag) {
        return null;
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
                // Refresh restarts from page 1 and sets isRefresh, so the reply clears the old
                // rows before the new ones are added.
                page = "1";
                isRefresh = true;
                mPatientServer.getVideoList(REQUEST_TAG_GET_VIDEO_LIST, SIGN_GET_VIDEO_LIST);

            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // An empty page means the last reply gave no next page. No request is sent, and
                // the spinner is stopped after 1000 ms.
                if (TextUtils.isEmpty(page)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadMore = false;
                            mRecyclerView.loadMoreComplete();
                        }
                    }, 1000);
                } else {
                    // Otherwise the request carries the page value saved from the last reply.
                    mPatientServer.getVideoList(REQUEST_TAG_GET_VIDEO_LIST, SIGN_GET_VIDEO_LIST);
                }
            }
        });

        mAdapter = new VideoAdapter(listData, getContext());
        mAdapter.setOnItemClickListener(new VideoAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The clicked view's tag is cast to VideoItem, so every item view must carry one
                // as its tag.
                VideoItem videoItem = (VideoItem) view.getTag();
                startVedioDetailAction(videoItem.getId());
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mErrorLayout = (EmptyLayout) v.findViewById(R.id.error_layout);
        mErrorLayout.setmNodataType(7);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state, then retries the list request after 1000 ms.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPatientServer.getVideoList(REQUEST_TAG_GET_VIDEO_LIST, SIGN_GET_VIDEO_LIST);
                    }
                }, 1000);
            }
        });
    }

    public void startVedioDetailAction(String vedio_id) {
        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        intent.putExtra("video_id", vedio_id);
        startActivity(intent);
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        // Only SIGN_GET_VIDEO_LIST has fields: category from mKind and the current page. Other
        // flags get an empty map.
        Map<String, Object> mapParams = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_GET_VIDEO_LIST:
                mapParams.put(CATEGORY, mKind);
                mapParams.put(PAGE, page);
                break;
            default:
                break;
        }
        return mapParams;
    }


    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result.toString());
                String code = json.getString("status");
                if (callBackFlag == SIGN_GET_VIDEO_LIST) {
                    // Status "0" stops whichever spinner is running. The size check after both
                    // branches then sets the final layout from listData, replacing the layout
                    // chosen here. A status "0" refresh keeps the rows already in listData.
                    if (json.getString("status").equals("0")) {
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            mRecyclerView.loadMoreComplete();
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else if (code.equals("1")) {
                        JSONArray videoArr = json.getJSONArray("message");
                        ArrayList<VideoItem> videoList = new ArrayList<>();
                        for (int i = 0; i < videoArr.length(); i++) {
                            JSONObject obj = videoArr.getJSONObject(i);
                            VideoItem videoItem = new VideoItem();
                            videoItem.date = obj.getString("date");
                            videoItem.id = obj.getString("id");
                            videoItem.category = obj.getString("category");
                            videoItem.img_url = obj.getString("img_url");
                            videoItem.instructions = obj.getString("instructions");
                            videoItem.long_time = obj.getString("long_time");
                            videoItem.watch = obj.getString("times");
                            videoItem.url = obj.getString("url");
                            videoItem.title = obj.getString("title");
                            videoList.add(videoItem);
                        }
                        // The next page comes from the reply with all whitespace removed, so " 2 "
                        // becomes "2". An empty value makes the next load-more stop without
                        // sending a request.
                        page = json.getString("page");
                        page = page.replaceAll("\\s*", "");
                        // A refresh clears the adapter and listData before new rows are added, so
                        // page 1 replaces the list instead of appending to it.
                        if (isRefresh) {
                            mAdapter.clearData();
                            listData.clear();
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        // An empty page shows a "no more data" toast and stops a running
                        // load-more.
                        if (videoList.size() == 0) {
                            ToastUtil.showMessage("没有更多数据了");
                            if (isLoadMore) {
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                        if (videoList.size() > 0) {
                            listData.addAll(videoList);
                        }
                        // Both cases stop the load-more spinner and clear the flag, whether or not
                        // more pages remain.
                        if (isLoadMore) {
                            if (TextUtils.isEmpty(page)) {
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            } else {
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                        // The adapter receives listData itself, which holds every page received so
                        // far.
                        mAdapter.setData(listData);
                    }
                    // Runs for every status. With no rows the empty layout is shown, otherwise it
                    // is hidden. For example, a status "0" load-more with 20 rows already listed
                    // keeps the list visible.
                    if (listData.size() == 0) {
                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }
                }
            } catch (Exception e) {
                UtilLog.e("", e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        LogUtil.e("onFailure");
        // Clears the spinners and the load-more flag so that a later refresh or load-more can start.
        // A failed refresh stays pending: page is "1" again, so the next reply replaces the rows.
        if (isRefresh) {
            mRecyclerView.refreshComplete();
        }
        if (isLoadMore) {
            mRecyclerView.loadMoreComplete();
            isLoadMore = false;
        }
        // Any failure shows the network error layout, even when rows are already listed.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);

    }
}
