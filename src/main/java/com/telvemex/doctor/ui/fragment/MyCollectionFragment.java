/*
 * Shows the signed-in user's collected videos in a pull-to-refresh list that can load more rows.
 * Every fetch goes through DoctorServer with the SIGN_GET_VIDEO_LIST flag. DoctorServer asks
 * onParams for the doc_id and page to send, then reports back through onSuccess or onFailure.
 * onSuccess parses the JSON reply, stores the server's next page value in page and appends rows to
 * listData. The isRefresh and isLoadMore flags, set by the loading listener, tell it which
 * indicator to end and whether to replace the old rows. An EventBus cancel event clears the list
 * and reloads it from the first page.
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
import com.telvemex.doctor.adapter.VideoCollectionAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.model.Entity.VideoItem;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.activity.VideoDetailActivity;
import com.telvemex.doctor.ui.empty.EmptyLayout;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mKind is set directly on the instance, not through an arguments Bundle, so a fragment the system
 * recreates with the no-argument constructor keeps the field default "-1".
 */
@SuppressLint("ValidFragment")
public class MyCollectionFragment  extends Fragment implements HttpCallback{

    private XRecyclerView mRecyclerView;
    private VideoCollectionAdapter videoCollectionAdapter;
    private static Handler mHandler;
    private EmptyLayout mErrorLayout;
    /**
     * Set by the loading listener before a request and cleared when the reply or failure is
     * handled; while set, a successful reply replaces listData instead of appending to it.
     */
    private boolean isRefresh;
    /**
     * Set on a scroll to the end; tells the reply handlers to end the load-more footer.
     */
    private boolean isLoadMore;
    private DoctorServer mDoctorServer;
    /**
     * Passed with each request and handed back as paramFlag in onParams and callBackFlag in
     * onSuccess, which route on it.
     */
    private final int SIGN_GET_VIDEO_LIST = 10;
    private final String REQUEST_TAG_GET_VIDEO_LIST = SimpleCardFragment.class.getSimpleName() + "0";
    /**
     * "1" asks for the first page; after each reply with rows it holds the server's "page" value
     * with whitespace removed, and an empty value means no further pages.
     */
    private String page = "1";
    private static final String PAGE = "page";

    protected boolean isVisible;
    private static final String CATEGORY = "category";
    private static final String DOC_ID = "doc_id";


    private String del_video_id;

    private String mKind = "-1";

    /**
     * Rows currently shown; the adapter is built over this list and given it again after every
     * reply with rows.
     */
    private ArrayList<VideoItem> listData = new ArrayList<VideoItem>();

    /**
     * title is not used; kind is kept in mKind.
     */
    public static MyCollectionFragment getInstance(String title,String kind) {
        MyCollectionFragment sf = new MyCollectionFragment();
        sf.mKind = kind;
        return sf;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's params are not resolved against
        // container.
        View v = inflater.inflate(R.layout.activity_attention_list, null);



        // Registration here is paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        mDoctorServer = new DoctorServer(this);
        // A view made again (the pager took the page back) loads from the first page afresh.
        listData.clear();
        page = "1";
        // The request starts before initResView runs, and onSuccess uses the views and adapter
        // created there, so the reply must arrive after they exist.
        mDoctorServer.getMyCollectionVideoList(REQUEST_TAG_GET_VIDEO_LIST, SIGN_GET_VIDEO_LIST);
        initResView(v);
        processLogic(v);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView, which is why lazyLoad checks mDoctorServer
        // for null.
        if (this.getUserVisibleHint()) {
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
        if ( mDoctorServer != null) {

        }
    }

    protected void onInvisible() {

    }

    protected void processLogic(View v) {
    }

    public void initResView(View v) {

        videoCollectionAdapter = new VideoCollectionAdapter(listData,getContext());
        videoCollectionAdapter.setOnItemClickListener(new VideoCollectionAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each row view carries its VideoItem as its tag; its id opens the detail screen.
                VideoItem item = (VideoItem)view.getTag();

                startVedioDetailAction(item.getId());
            }
        });

        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setAdapter(videoCollectionAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // page is reset before the call because onParams reads it when the request is
                // built; the old rows stay on screen until a reply with rows clears them.
                page="1";
                isRefresh = true;

                mDoctorServer.getMyCollectionVideoList(REQUEST_TAG_GET_VIDEO_LIST,SIGN_GET_VIDEO_LIST);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // An empty page means the last reply had no next page, so no request is sent and
                // the footer is ended after a one-second delay.
                if (TextUtils.isEmpty(page)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isLoadMore = false;
                            mRecyclerView.loadMoreComplete();
                        }
                    }, 1000);
                } else {
                    mDoctorServer.getMyCollectionVideoList(REQUEST_TAG_GET_VIDEO_LIST, SIGN_GET_VIDEO_LIST);

                }
            }
        });

        mErrorLayout = (EmptyLayout) v.findViewById(R.id.error_layout);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry from the error notice: shows the loading state, waits one second, then
                // fetches the current page with neither flag set, so the reply is handled like a
                // first load.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDoctorServer.getMyCollectionVideoList(REQUEST_TAG_GET_VIDEO_LIST, SIGN_GET_VIDEO_LIST);
                    }
                }, 1000);

            }
        });
    }




    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. EVENT_CANCEL_VIDEO
     * clears the list and fetches it again from the first page.
     */
    public void onEventMainThread(EventMain event) {
        switch(event.getState()) {
            case EventMain.EVENT_CANCEL_VIDEO:
                listData.clear();
                videoCollectionAdapter.notifyDataSetChanged();
                page = "1";
                mDoctorServer.getMyCollectionVideoList(REQUEST_TAG_GET_VIDEO_LIST, SIGN_GET_VIDEO_LIST);

                break;
            default:
                break;
        }
    }

    public void startVedioDetailAction(String vedio_id) {
        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        intent.putExtra("video_id",vedio_id);
        startActivity(intent);
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_GET_VIDEO_LIST:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(PAGE, page);
                break;
        }
        return map;
    }


    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        // A null result changes nothing, so any running indicator is left as it is.
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result.toString());

                // "0" means no rows, "1" means message holds the rows; any other status leaves the
                // screen unchanged.
                String code = json.getString("status");
                switch (callBackFlag) {
                    case SIGN_GET_VIDEO_LIST:
                        // page is not updated here; after a load-more the rows already shown stay,
                        // while a refresh or first load shows the no-data state.
                        if (code.equals("0")) {
                            if (isRefresh) {
                                isRefresh = false;
                                mRecyclerView.refreshComplete();
                                mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            } else if (isLoadMore) {
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            } else {
                                mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            }
                        } else if (code.equals("1")) {
                            String msg = json.getString("message");
                            // message is read as a string first; a blank or single-space value
                            // goes to the no-rows branch below, and a non-array value makes
                            // getJSONArray throw into the catch.
                            if (!TextUtils.isEmpty(msg) && !msg.equals(" ")) {
                                JSONArray videoArr = json.getJSONArray("message");
                                ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
                                for (int i = 0; i < videoArr.length(); i++) {
                                    JSONObject obj = videoArr.getJSONObject(i);
                                    VideoItem videoItem = new VideoItem();
                                    // getString throws if any key is missing, so one incomplete
                                    // item drops the whole reply; the server's "times" field fills
                                    // watch.
                                    videoItem.id = obj.getString("id");
                                    videoItem.img_url = obj.getString("img_url");
                                    videoItem.instructions = obj.getString("instructions");
                                    videoItem.long_time = obj.getString("long_time");
                                    videoItem.watch = obj.getString("times");
                                    videoItem.url = obj.getString("url");
                                    videoItem.title = obj.getString("title");
                                    videoList.add(videoItem);
                                }

                                page = json.getString("page");
                                // Removes all whitespace, e.g. " 2 " becomes "2" and "   " becomes
                                // "", which stops further load-more requests.
                                page = page.replaceAll("\\s*", "");

                                // Only a refresh drops the old rows: a first load of 10 plus a
                                // load-more of 10 gives 20 rows, and a refresh then leaves just
                                // the 10 it returned.
                                if (isRefresh) {
                                    listData.clear();
                                    isRefresh = false;
                                    mRecyclerView.refreshComplete();
                                }
                                // An empty array shows a toast and ends a running load-more.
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
                                if (isLoadMore) {
                                    if (TextUtils.isEmpty(page)) {

                                        isLoadMore = false;
                                        mRecyclerView.loadMoreComplete();
                                    } else {
                                        isLoadMore = false;
                                        mRecyclerView.loadMoreComplete();
                                    }
                                }

                                // The empty state follows the total row count, not the size of
                                // this page.
                                if (listData.size() == 0) {
                                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                } else {
                                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                }

                                videoCollectionAdapter.setData(listData);
                        } else {
                                // message was blank; after a load-more the existing rows stay
                                // visible with the notice hidden.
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
                            }
                        }

                            break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // Parse errors are only logged; isRefresh and isLoadMore keep their values, and no
                // indicator is ended here.
                UtilLog.e("",e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        LogUtil.e("onFailure");
        // Ends whichever indicator started the request, so the next pull or scroll can ask again.
        // A failed refresh stays pending: page is "1" again, so the next reply (the notice's retry,
        // a pull or a scroll) replaces the rows still held.
        if (isRefresh) {
            mRecyclerView.refreshComplete();
        }
        if (isLoadMore) {
            isLoadMore = false;
            mRecyclerView.loadMoreComplete();
        }
        // This notice's click handler, set in initResView, retries the fetch.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
    }

    @Override
    public String setToastMessage(int type, int flag) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // EventBus rejects registering a subscriber twice, so unregistering here lets onCreateView
        // register again when the view is rebuilt.
        EventBus.getDefault().unregister(this);
    }
}
