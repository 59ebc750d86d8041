/*
 * Shows the doctor's in-progress patient orders in a pull-to-refresh list and opens a chat when an
 * order is tapped. The consult request is sent with flag SIGN_PAT_ORDER in three cases: each time
 * the fragment becomes visible, on a pull, and on a tap of the error layout. The callback
 * interface supplies the request parameters through onParams and delivers the reply to onSuccess
 * or onFailure. onSuccess turns the "start_order" array into ConversationEntity rows, hands them
 * to the adapter and switches the EmptyLayout between no-data, hidden and error states. The
 * adapter is registered as a message observer only between onResume and onPause.
 */
package com.telvemex.doctor.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.SatrtConsultAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.UtilDate;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.MyListView;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.model.Entity.ConversationEntity;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.storage.ContactSqlManager;
import com.telvemex.doctor.storage.IMessageSqlManager;
import com.telvemex.doctor.ui.chatting.ChattingActivity;
import com.telvemex.doctor.ui.contact.ECContacts;
import com.telvemex.doctor.ui.empty.EmptyLayout;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发起订单
 *
 */
public class StartOrderFragment extends Fragment implements HttpCallback{

    private MyListView mStartListView;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private XRecyclerView mRecyclerView;
    private SatrtConsultAdapter mStartConsultAdapter;
    // 在此创建: ViewPager 在 onCreate 之前就调 setUserVisibleHint(true), lazyLoad 要用它
    private DoctorServer mDoctorServer = new DoctorServer(this);
    /**
     * Current calendar year, read once in onCreate; onSuccess subtracts a birth year from it to
     * get an age.
     */
    public int mYear;

    private final String DOC_ID = "doc_id";
    /**
     * Flag that ties a consult request to its parameters in onParams and to the parsing branch in
     * onSuccess.
     */
    private final int SIGN_PAT_ORDER = 10;
    private final String REQUEST_TAG_PAT_ORDER = ConsultListFragment.class.getSimpleName() + "0";


    /**
     * Initial backing list given to the adapter; onSuccess later passes a new list to setData
     * instead of adding to this one.
     */
    private ArrayList<ConversationEntity> mStartList = new ArrayList<ConversationEntity>();
    private ArrayList<ConversationEntity> mEndList = new ArrayList<ConversationEntity>();
    private String page = "1";
    private String mKind = "-1";
    private boolean isRefresh;
    private boolean isLoadMore;
    protected boolean isVisible;
    protected EmptyLayout mErrorLayout;

    /**
     * Used in place of a constructor with arguments; kind is assigned directly to mKind on the new
     * instance.
     */
    public static StartOrderFragment getInstance(String title,String kind){
        StartOrderFragment sf = new StartOrderFragment();
        sf.mKind = kind;
        return  sf;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDoctorServer = new DoctorServer(this);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        // The adapter starts on the empty mStartList, and its per-view click listener does
        // nothing, so row taps are handled by the item click listener set below.
        mStartConsultAdapter = new SatrtConsultAdapter(getContext(), mStartList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mStartConsultAdapter.setmType(SatrtConsultAdapter.TYPE_START);
        // A row tap opens the chat for that order; session_id holds the patient id copied from
        // "pat_id" in onSuccess, so the chat is keyed by patient.
        mStartConsultAdapter.setmItemClickListener(new SatrtConsultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ConversationEntity entity) {
                //. 进入聊天界面
                startChatAction(entity.session_id,entity.order_id, entity.getName(), entity.end_date,entity.avator);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_start_order, null);
        initResView(v);
        return v;
    }

    /**
     * 前往聊天界面
     */
    public void startChatAction( String patId,String orderid, String contactUser, String orderEndTime,String avator) {
        // Nothing happens for a null or empty patient id, so a row without one opens no chat.
        if(patId!= null && patId.length()>0){
            // The extras carry the bare patient id, the display name, the order id, the end_date
            // text produced in onSuccess (or "0") and the row's avatar under the "doc_avator" key.
            Intent intent = new Intent(getActivity(), ChattingActivity.class);
            intent.putExtra("recipients",patId);
            intent.putExtra("contact_user",contactUser);
            intent.putExtra("order_id",orderid);
            intent.putExtra("order_end_time",  orderEndTime);
            intent.putExtra("doc_avator",avator);
            // 标识为点对点聊天
            String recipients = "YOUR_APP_ID#" + patId;
            // The locally stored contact uses the prefixed id, unlike the bare id in the
            // "recipients" extra, and it is written before the chat activity starts.
            ClientUser user = new ClientUser(recipients);
            user.setUserName(contactUser);
            user.setAvator(avator);
            ECContacts contacts = new ECContacts();
            contacts.setClientUser(user);
            ContactSqlManager.insertContact(contacts,true);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the adapter receives message changes only
        // while the fragment is resumed; notifyDataSetChanged redraws the rows on each return to
        // the foreground.
        IMessageSqlManager.registerMsgObserver(this.mStartConsultAdapter);
        this.mStartConsultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        IMessageSqlManager.unregisterMsgObserver(this.mStartConsultAdapter);
    }

    public void initResView(View view){
        mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        // Tapping the error or empty layout shows the loading state, then retries the request
        // after a one-second delay through a Handler created on the main thread.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDoctorServer.getConsult(REQUEST_TAG_PAT_ORDER,SIGN_PAT_ORDER);
                    }
                }, 1000);
            }
        });
        mStartListView = (MyListView)view.findViewById(R.id.consult_start_listview);
        mStartListView.setFocusable(false);
        mStartListView.setAdapter(mStartConsultAdapter);
        mPullRefreshScrollView = (PullToRefreshScrollView)view.findViewById(R.id.pull_refresh_scrollview);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Each pull runs GetDataTask, which sends the request and then closes the refresh
                // indicator.
                new GetDataTask().execute( );
            }
        });
        // Only a pull down from the top starts a refresh.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the hint turns true the data is requested again; the hidden branch does
        // nothing beyond clearing isVisible.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }
    protected void onVisible(){
        lazyLoad();
    }
    protected void lazyLoad() {
        mDoctorServer.getConsult(REQUEST_TAG_PAT_ORDER,SIGN_PAT_ORDER);
    }
    protected void onInvisible() {
    }
    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_PAT_ORDER:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
        }
        return map;
    }
    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        // A null result is ignored; any JSON or parse exception is logged and leaves the error
        // layout in the state it already had.
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result
                        .toString());
                String code = json.getString("status");

                if (callBackFlag == SIGN_PAT_ORDER) {
                    // Status "0" means no orders, status "1" carries the array, and any other
                    // status changes nothing.
                    if(code.equals("0")){
                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    }else if(code.equals("1")){
                        JSONArray unOrderArr = json.getJSONArray("start_order");
                        ArrayList<ConversationEntity> startList = new ArrayList<ConversationEntity>();
                        for(int i = 0; i<unOrderArr.length();i++){

                            JSONObject obj = unOrderArr.getJSONObject(i);
                            ConversationEntity entity = new ConversationEntity();
                            entity.avator = obj.getString("avator");
                            String end = obj.getString("end_date");
                            // A missing, empty or literal "null" end date is stored as "0";
                            // otherwise the date string is parsed and its long value is kept as
                            // text.
                            if(!TextUtils.isEmpty(end) && !"null".equals(end) ){
                                Date date = UtilDate.stringToDate( obj.getString("end_date"));
                                long dt = UtilDate.dateToLong(date);
                                entity.end_date = String.valueOf(dt);
                            }else{
                                entity.end_date = "0";
                            }

                            entity.name = obj.getString("name");
                            entity.remain = obj.getString("remain");
                            // The remaining time is stored with a display label in front of it.
                            entity.remain = "剩余时间:"+entity.remain;
                            entity.tel = obj.getString("tel");
                            entity.type = obj.getString("type");
                            entity.order_id = obj.getString("order_id");
                            // Both session_id and pat_id take "pat_id"; session_id is the value
                            // the row tap passes to startChatAction.
                            entity.session_id = obj.getString("pat_id");
                            entity.pat_id = obj.getString("pat_id");
                            String birthYear = obj.optString("birthday");
                            // Only a plain integer year gives an age; without one the age is left
                            // empty. A birthday three years before mYear gives birth "3".
                            if (birthYear.matches("\\d+")) {
                                entity.birth = String.valueOf(mYear-Integer.valueOf(birthYear));
                            }
                            entity.sex = obj.getString("sex");
                            // Every parsed row gets item type 0 and order status "1".
                            entity.item_type = 0;
                            entity.order_status="1";
                            startList.add(entity);
                        }

                        mStartConsultAdapter.setData(startList);
                        // An empty array shows the no-data layout; otherwise the layout is hidden
                        // so the list shows.
                        if(startList.size()==0){
                         mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        }else{
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        }
                    }
                }
            } catch (Exception e) {
                UtilLog.e("",e.toString());
            }
        }
    }
    @Override
    public void onFailure(Exception error, int callBackFlag) {
        // A failure only logs and shows the network-error layout, and tapping that layout retries
        // the request.
        LogUtil.e("StartOrder", error.getMessage());
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
    }
    @Override
    public String setToastMessage(int type, int flag) {
        // Returning null supplies no toast text for any type or flag.
        return null;
    }

    /**
     * Runs the pull-to-refresh cycle: the request is sent from the background thread, and a
     * one-second sleep keeps the indicator up. onPostExecute then closes the indicator on the UI
     * thread, without waiting for onSuccess or onFailure.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                mDoctorServer.getConsult(REQUEST_TAG_PAT_ORDER,SIGN_PAT_ORDER);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
