/*
 * Shows the signed-in doctor's pending verification messages and lets the doctor accept or decline
 * each one. The list is fetched through DoctorServer under SIGN_GET_JOINT_DOCTOR when the screen
 * opens and on every pull-down refresh. onSuccess rebuilds mDataList from the reply and passes it
 * to CheckAdapter. A row's agree or refuse button stores that row's DoctorItem in mSelDoctor and
 * sends the matching request, and onParams builds that request's parameters from the item and the
 * current user. Replies to agree and refuse only show the server's message.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.TimeoutError;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.CheckAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.PulltoRefreshListView.OnLoadMoreListenerNoTitle;
import com.telvemex.doctor.common.PulltoRefreshListView.OnPullRefreshListenerNoTitle;
import com.telvemex.doctor.common.PulltoRefreshListView.UpDownListViewNoTitle;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.utils.UtilWin;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckDoctorActivity extends ECSuperActivity implements View.OnClickListener,
        OnPullRefreshListenerNoTitle, OnLoadMoreListenerNoTitle, AdapterView.OnItemClickListener {

    /**
     * Parameter keys: the current user's id goes under doc_id and the selected item's inviter id
     * under inviter_id.
     */
    public static final String DOC_ID = "doc_id";
    public static final String INVITER_ID = "inviter_id";

    /**
     * 获取消息MsgId
     */
    private final int SIGN_GET_JOINT_DOCTOR = 110;
    /**
     * Flags 110 to 112 tell the request types apart in onParams and onSuccess; each is paired with
     * a tag made of the class name plus a suffix, e.g. "CheckDoctorActivity1" for agree.
     */
    private final int SIGN_GET_AGREE = 111;
    private final int SIGN_GET_REFUSE = 112;

    private final String REQUEST_TAG_JOINT_DOCTOR = CheckDoctorActivity.class.getSimpleName() + "0";
    private final String REQUEST_TAG_AGREE = CheckDoctorActivity.class.getSimpleName() + "1";
    private final String REQUEST_TAG_REFUSE = CheckDoctorActivity.class.getSimpleName() + "2";

    /**
     * Set by a row button right before the agree or refuse request; onParams reads it for those
     * two flags, and both are only sent from that click.
     */
    private DoctorItem mSelDoctor;
    private CheckAdapter mCheckAdapter;
    /**
     * The adapter is given this same instance, which is refilled in place on every successful
     * fetch.
     */
    private ArrayList<DoctorItem> mDataList = new ArrayList<DoctorItem>();
    private UpDownListViewNoTitle mUpDownListView;

    private DoctorServer mDoctorServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null,
                null, "验证消息", null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDoctorServer = new DoctorServer(this);
        // Loads the list once on open; after that, only a pull-down refresh requests it again.
        mDoctorServer.docGetCheckMsg(REQUEST_TAG_JOINT_DOCTOR, SIGN_GET_JOINT_DOCTOR, "");
        initView();
    }

    public void initView() {
        mCheckAdapter = new CheckAdapter(this, mDataList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag carries the row's DoctorItem, and its isAgree flag decides
                // whether the click accepts or declines.
                mSelDoctor = (DoctorItem) v.getTag();
                if (mSelDoctor.isAgree){
                    mDoctorServer.docReceivFriend(REQUEST_TAG_AGREE, SIGN_GET_AGREE, "");
                }else{
                    mDoctorServer.docRefuseFriend(REQUEST_TAG_REFUSE, SIGN_GET_REFUSE, "");
                }
            }
        });

        mUpDownListView = (UpDownListViewNoTitle) findViewById(R.id.lv_joint_doctor_listview);
        // An empty 48dp footer, matched by setBottomOffset(48), adds blank space below the last
        // row.
        View vBottom = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                UtilWin.dip2px(this, 48));
        vBottom.setLayoutParams(params);
        mUpDownListView.setHeaderDividersEnabled(true);
        mUpDownListView.addFooterView(vBottom);
        mUpDownListView.setBottomOffset(48);
        mUpDownListView.setOnItemClickListener(this);
        mUpDownListView.setOnPullRefreshListener(this);
        mUpDownListView.setPullRefreshEnable(true);
        mUpDownListView.setAdapter(mCheckAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_joint_doctor;
    }


    @Override
    public Map<String, Object> onParams(int paramFlag) {

        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_GET_JOINT_DOCTOR:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
            case SIGN_GET_AGREE:
                // Agree and refuse send the same pair, the selected inviter id and the current
                // user's id, whereas the list fetch sends only the user id.
                map.put(INVITER_ID, mSelDoctor.getInviter_id());
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
            case SIGN_GET_REFUSE:
                map.put(INVITER_ID, mSelDoctor.getInviter_id());
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
            default:
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if (result != null) {

            try {
                JSONObject json = new JSONObject(result.toString());
                final String status = json.getString("status");
                if (callBackFlag == SIGN_GET_JOINT_DOCTOR) {
                    // The refresh indicator stops for any list reply that parses, whether the
                    // status is 0 or 1, before the rows are read.
                    mUpDownListView.stopPullRefresh(800);
                    if (status.equals("0")) {
                        LogUtil.e("status->" + status);
                    } else if (status.equals("1")) {
                        JSONArray jsonArray = json.getJSONArray("message");
                        // The old rows are cleared before parsing, so if an item lacks any of the
                        // six keys the exception is caught and logged below, and the adapter is
                        // not given the partly rebuilt list.
                        mDataList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            DoctorItem item = new DoctorItem();
                            item.avator = obj.getString("avator");
                            item.department = obj.getString("department");
                            item.name = obj.getString("name");
                            item.hospital = obj.getString("hospital");
                            item.position = obj.getString("position");
                            item.inviter_id = obj.getString("inviter_id");
                            mDataList.add(item);
                        }
                        mCheckAdapter.setData(mDataList);
                    }
                } else if (callBackFlag == SIGN_GET_AGREE) {
                    // Agree and refuse only display the server's message and do not reload the
                    // list, so handled rows stay until the next pull-down refresh.
                    String message = json.getString("message");
                    ToastUtil.showMessage(message);
                } else if (callBackFlag == SIGN_GET_REFUSE) {
                    String message = json.getString("message");
                    ToastUtil.showMessage(message);
                }
            } catch (Exception e) {
                UtilLog.e("", e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
        // Only Volley timeouts get a message; every other failure is left to the superclass.
        if (error instanceof TimeoutError) {
            ToastUtil.showMessage("请求超时,请稍后重试...");
        }
    }

    @Override
    public void onClick(View v) {
        // The top bar's left button already has its own listener from onCreate; this switch only
        // matches a view with id btn_back.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore(UpDownListViewNoTitle upDownListView) {

    }

    @Override
    public void onPullDownRefresh(UpDownListViewNoTitle upDownListView) {
        mDoctorServer.docGetCheckMsg(REQUEST_TAG_JOINT_DOCTOR, SIGN_GET_JOINT_DOCTOR, "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position == 0) {
            return;
        }
        // 第0项为列表头部，数据从第1项开始
        int index = position - 1;
        // An index equal to the data size is the footer and is ignored: with 3 rows, positions 1
        // to 3 map to items 0 to 2, and position 4 gives index 3, which is skipped.
        if (index < mDataList.size()) {
            String doctorName = mDataList.get(index).getName();
            ToastUtil.showMessage(doctorName);
        }
    }
}
