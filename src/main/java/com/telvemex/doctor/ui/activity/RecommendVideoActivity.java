/*
 * Shows a pull-to-refresh, paged and searchable list of recovery videos and lets the user pick
 * some to send back to the calling screen. onCreate sets up the top bar, initView wires the search
 * box, the recycler view and the adapter, and the first page is then requested with docAllVideo.
 * onParams supplies each request's parameters from the shared fields page and search, and
 * onSuccess or onFailure handle the reply by its flag. Browse pages build up in tmpVideoList,
 * while listData is what the adapter shows: either search results or a copy of tmpVideoList. The
 * send button joins the selected ids with commas and returns them with setResult before finishing.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.RecommendVideoAdapter;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.IconCenterEditText;
import com.telvemex.doctor.common.view.MyRadioGroup;
import com.telvemex.doctor.model.Entity.RecommendVideoItem;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.fragment.SimpleCardFragment;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The two listener interfaces serve the back button in onClick and the payment radio group in
 * onCheckedChanged.
 */
public class RecommendVideoActivity extends ECSuperActivity implements View.OnClickListener , MyRadioGroup.OnCheckedChangeListener {
   private EditText etAccount ;
   private EditText etMoney ;
    private Button btTixian  ;
    //获取余额
    private final int SIGN_GET_MONEY = 110;
    private final int SIGN_GET_SPEND_LOG=111;
    //搜索
    private final int SIGN_GET_VIDEO_SEARCH= 112;
    //视频列表
    private final int  SIGN_GET_VIDEO_LIST=10;


    //回调的TAG
    private final String REQUEST_TAG_GET_MONEY =  MyWalletActivity.class.getSimpleName() + SIGN_GET_MONEY;
    private final String REQUEST_TAG_GET_SPEND_LOG = MyWalletActivity.class.getSimpleName() + SIGN_GET_SPEND_LOG;
    //搜索
    private final String REQUEST_TAG_VIDEO_SEARCH = MyWalletActivity.class.getSimpleName() + SIGN_GET_VIDEO_SEARCH;
    //得到视频列表
    private final String REQUEST_TAG_GET_VIDEO_LIST = SimpleCardFragment.class.getSimpleName() + "0";
    public static final String TYPE = "type";
    public static final String ACCOUNT = "account";
    public static final String VALUE = "value";
    private String mAccount = "user@mail.example";
    private String mType = "1";

    //support wechat or ali pay
    private int mPayType = -1;

    private RecommendVideoAdapter mAdapter ;
    private XRecyclerView mRecyclerView ;
    /**
     * Backing list of the adapter, also returned to the caller under "list"; it holds either the
     * current search results or a copy of tmpVideoList.
     */
    private ArrayList<RecommendVideoItem> listData = new ArrayList<>();
    /**
     * Holds every browse page loaded so far, each load-more reply appended to the end; it is
     * emptied only by a refresh reply with status "1".
     */
    private List<RecommendVideoItem> tmpVideoList = new ArrayList<RecommendVideoItem>();
    private DoctorServer mDoctorServer;

    //a data to get patient id...
    public static final String PATIENT_ID="pat_id";
    private String mPatientId;
    /**
     * Replaced on send by the adapter's selection map, whose keys are the selected video ids.
     */
    private HashMap<String ,Integer> videoSelMap;
    /**
     * Next page to request for the browse list: starts at "1", goes back to "1" on refresh, and is
     * then taken from each status-"1" reply; an empty value means there is no further page.
     */
    private String page = "1";
    //查询视频字段
    private String search = "";
    private String mValue;
    private IconCenterEditText etSearchInput;
    //下拉刷新、加载更多
    private boolean isRefresh,isLoadMore;
    /**
     * Parameter keys that onParams uses for the list request and the search request.
     */
    private static final String PAGE = "page";
    private static final String SEARCH = "search";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand text "发送" becomes the send button below, and the left button closes the
        // screen.
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null,
                "发送", "康复视频", null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getRightText().setTextColor(getResources().getColor(R.color.blue04));
        //发送已选好的视频
        getTopBarView().getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's selection is read fresh at each click; an empty map only shows a
                // toast and the screen stays open.
                videoSelMap =   mAdapter.getSelectForMap();
                if(videoSelMap.keySet().size()>0) {
                    StringBuffer sb = new StringBuffer();
                    Set<String> ids = videoSelMap.keySet();
                    // Ids come out in HashMap key order, not in selection order; for selected keys
                    // "3" and "7" the buffer becomes "3,7," and then "3,7".
                    for(String str : ids){
                        sb.append(str).append(",");
                    }
                    // Removes the trailing comma; the size check above means at least one id was
                    // appended, so the buffer is never empty here.
                    sb.deleteCharAt(sb.length() - 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("vide" ,sb.toString());
                    // The whole shown list is returned, not only the selected items, so the caller
                    // must match items to the ids in "vide".
                    bundle.putSerializable("list", listData);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    ToastUtil.showMessage("你未选择推荐视频~");
                }
            }
        });
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        mDoctorServer = new DoctorServer(this);
        // The first list request uses page "1", as nothing has been loaded yet.
        mDoctorServer.docAllVideo(REQUEST_TAG_GET_VIDEO_LIST,SIGN_GET_VIDEO_LIST);

    }
    public void initView(){
        videoSelMap = new  HashMap<>();

        etSearchInput = (IconCenterEditText)findViewById(R.id.et_search_star);
        // Every edit of the search box runs afterTextChanged below, which starts a search or
        // restores the browse list.
        etSearchInput.addTextChangedListener(new SyncQureyStarList());
        etSearchInput.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener(){
            @Override
            public void onSearchClick(View view) {
                // Focus is taken first so that isShowInput receives true and opens the keyboard.
                etSearchInput.requestFocus();
                isShowInput(etSearchInput.isFocused());
            }
        });

        mRecyclerView = (XRecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Only page and the flag are reset here; old items stay on screen until a
                // status-"1" reply clears tmpVideoList.
                page="1";
                isRefresh = true;
                mDoctorServer.docAllVideo(REQUEST_TAG_GET_VIDEO_LIST,SIGN_GET_VIDEO_LIST);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // An empty page means the last reply had no next page, so no request is sent and
                // the loading footer is closed after one second.
                if(TextUtils.isEmpty(page)){
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isLoadMore = false;
                            mRecyclerView.loadMoreComplete();
                        }
                    }, 1000);
                }else{
                    // Requests the page value saved from the last reply, which onParams sends
                    // under "page".
                    mDoctorServer.docAllVideo(REQUEST_TAG_GET_VIDEO_LIST,SIGN_GET_VIDEO_LIST);
                }
            }
        });
        // The adapter is given listData itself, so later changes to listData are shown after
        // setData or notifyDataSetChanged.
        mAdapter = new RecommendVideoAdapter(this, listData);
        mAdapter.setOnItemClickListener(new RecommendVideoAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each item view carries its RecommendVideoItem as its tag, which supplies the id
                // for the detail screen.
                RecommendVideoItem item = (RecommendVideoItem) view.getTag();
                startVedioDetailAction(item.getId());
            }

        });
        mRecyclerView.setAdapter(mAdapter);

    }

    public void startVedioDetailAction(String vedio_id) {
        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra("video_id", vedio_id);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_video;
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        // Returns a new map per request: the page for the list flag, the search text for the
        // search flag, and an empty map for any other flag.
        Map<String, Object> map = new HashMap<>();
        switch ( paramFlag) {
            case SIGN_GET_VIDEO_LIST:
                map.put(PAGE, page);
                break;
            case SIGN_GET_VIDEO_SEARCH:
                map.put(SEARCH, search);
            break;
            default:
                break;
        }
        return map;
    }


    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        // A null result is ignored; any parse error, such as a missing required field, is caught
        // below, so the whole reply is dropped and the list stays as it was.
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result.toString());
                String code = json.getString("status");
                // A search reply touches only listData, never tmpVideoList or page; listData was
                // cleared when the search was sent, so the results replace the shown list.
                if (callBackFlag == SIGN_GET_VIDEO_SEARCH) {
                    if(code.equals("1")){
                        JSONArray videoArr = json.getJSONArray("message");
                        ArrayList<RecommendVideoItem> videoList = new ArrayList<>();
                        for (int i = 0; i < videoArr.length(); i++) {
                            JSONObject obj = videoArr.getJSONObject(i);
                            String res = obj.toString();
                            RecommendVideoItem videoItem = new RecommendVideoItem();
                            // The optional image fields are read only when their name appears
                            // somewhere in the serialized object and are otherwise set to null;
                            // the other six fields are required, and getString throws when one is
                            // missing.
                            if (res.contains("pictureTwo")) {
                                videoItem.pictureTwo = obj.getString("pictureTwo");
                            } else {
                                videoItem.pictureTwo = null;
                            }

                            if (res.contains("pictureThree")) {
                                videoItem.pictureThree = obj.getString("pictureThree");
                            } else {
                                videoItem.pictureThree = null;
                            }
                            videoItem.id = obj.getString("id");
                            videoItem.instructions = obj.getString("instructions");
                            videoItem.picture = obj.getString("picture");
                            videoItem.pictureOne = obj.getString("pictureOne");
                            videoItem.times = obj.getString("times");
                            videoItem.title = obj.getString("title");
                            videoList.add(videoItem);
                        }
                        listData.addAll(videoList);
                        mAdapter.setData(listData);
                    }
                } else if (callBackFlag == SIGN_GET_VIDEO_LIST) {
                    // Status "0" carries no items, so only the refresh or load-more indicators are
                    // closed and both lists stay unchanged.
                    if (code.equals("0")) {
                        if(isRefresh){
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        if(isLoadMore){
                            isLoadMore = false;
                            mRecyclerView.loadMoreComplete();
                        }
                    } else if(code.equals("1")){
                        JSONArray videoArr = json.getJSONArray("message");
                        ArrayList<RecommendVideoItem> videoList = new ArrayList<>();
                        for (int i = 0; i < videoArr.length(); i++) {
                            JSONObject obj = videoArr.getJSONObject(i);
                            String res = obj.toString();
                            RecommendVideoItem videoItem = new RecommendVideoItem();
                            if (res.contains("pictureTwo")) {
                                videoItem.pictureTwo = obj.getString("pictureTwo");
                            } else {
                                videoItem.pictureTwo = null;
                            }

                            if (res.contains("pictureThree")) {
                                videoItem.pictureThree = obj.getString("pictureThree");
                            } else {
                                videoItem.pictureThree = null;
                            }
                            videoItem.id = obj.getString("id");
                            videoItem.instructions = obj.getString("instructions");
                            videoItem.picture = obj.getString("picture");
                            videoItem.pictureOne = obj.getString("pictureOne");
                            videoItem.times = obj.getString("times");
                            videoItem.title = obj.getString("title");
                            videoList.add(videoItem);
                        }
                        // The next page number comes from the reply with all whitespace removed,
                        // so " 3 " becomes "3" and a blank value becomes empty, which onLoadMore
                        // treats as the end.
                        page = json.getString("page");
                        page  = page.replaceAll("\\s*","");
                        // The reply builds the browse list in tmpVideoList. Old items are cleared
                        // only when a refresh response with status "1" arrives, so the current
                        // list stays visible until then.
                        if(isRefresh){
                            tmpVideoList.clear();
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        // A page without items shows "没有更多数据了" and closes any pending load-more.
                        if(videoList.size() == 0){
                            ToastUtil.showMessage("没有更多数据了");
                            if(isLoadMore){
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                        if(videoList.size()>0){
                            tmpVideoList.addAll(videoList);
                        }
                        // Whether or not a next page exists, a pending load-more is closed here
                        // and its flag cleared.
                        if(isLoadMore){
                            if(TextUtils.isEmpty(page)){
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            }else{
                                isLoadMore = false;
                                mRecyclerView.loadMoreComplete();
                            }
                        }
                        // The list shows the browse list unless search results are shown;
                        // clearing the search box restores listData from it.
                        if(TextUtils.isEmpty(search)){
                            listData.clear();
                            listData.addAll(tmpVideoList);
                        }
                        mAdapter.setData(listData);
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
        if( isRefresh){
            mRecyclerView.refreshComplete();
        }
        if(isLoadMore){
            mRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the btn_back id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {

        // Maps the checked radio id to mPayType: rb_yue gives 0, rb_zhi 1 and rb_wechat 2, and any
        // other id leaves the value unchanged.
        if (checkedId == R.id.rb_yue) {
            mPayType = 0;
        }
        if (checkedId == R.id.rb_wechat) {
            mPayType = 2;
        }
        if (checkedId == R.id.rb_zhi) {
            mPayType = 1;
        }
    }

    //根据焦点延时显示或隐藏软键盘
    private void isShowInput(final boolean hasFocus){
        // The keyboard change waits 100 ms; with focus the soft input is toggled, and without it
        // the keyboard is hidden from the search box's window.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm =  (InputMethodManager)etSearchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(hasFocus){
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }else{
                    imm.hideSoftInputFromWindow(etSearchInput.getWindowToken(), 0);
                }

            }
        }, 100);

    }

    /**
     * 监听搜索头文字输入的变化
     */
    private class SyncQureyStarList implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String keyword = editable.toString();
            // The keyword is saved first because onParams reads search when the search request is
            // built, and onSuccess checks it to decide whether browse replies may replace
            // listData.
            search = keyword;
            // Only the newest search may answer: results of earlier ones are not wanted any more
            DoctorServer.cancel(REQUEST_TAG_VIDEO_SEARCH);
            // For a non-empty keyword the list is emptied at once, so the screen stays blank until
            // the search reply appends its results.
            if(!TextUtils.isEmpty(keyword)){
                mDoctorServer.docSearchVideo(REQUEST_TAG_VIDEO_SEARCH, SIGN_GET_VIDEO_SEARCH);
                listData.clear();
            }
            else{
                // An empty search box shows the saved browse list again; page is still the next
                // page of that list.
                listData.clear();
                listData.addAll(tmpVideoList);
            }
            // Pushes the cleared or restored listData to the adapter and redraws the list right
            // away.
            setList();
        }
    }

    /**
     * Sets the adapter's data to listData and notifies it, so the recycler view shows the list's
     * current contents.
     */
    public void setList() {
        mAdapter.setData(listData);
        mAdapter.notifyDataSetChanged();
    }
}
