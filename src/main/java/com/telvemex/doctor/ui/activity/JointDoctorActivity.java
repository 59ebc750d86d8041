/*
 * Shows the current doctor's joint doctors in a pull-to-refresh list. onCreate sets up the top
 * bar, sends one request through DoctorServer under flag SIGN_GET_JOINT_DOCTOR, then builds the
 * list in initView. onParams supplies that request's parameters, and the reply comes back in
 * onSuccess or onFailure, which fill the shared mDataList and stop any running pull refresh. A
 * pull-down sets isRefresh and sends the same request again, so its reply replaces the list
 * instead of adding to it. Tapping a row's adapter action copies a link to that doctor's card to
 * the clipboard.
 */
package com.telvemex.doctor.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.TimeoutError;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.JointDoctorAdapter;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.PulltoRefreshListView.OnLoadMoreListenerNoTitle;
import com.telvemex.doctor.common.PulltoRefreshListView.OnPullRefreshListenerNoTitle;
import com.telvemex.doctor.common.PulltoRefreshListView.UpDownListViewNoTitle;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.utils.UtilWin;
import com.telvemex.doctor.interfacer.onItemClickListener;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JointDoctorActivity extends ECSuperActivity implements View.OnClickListener, OnPullRefreshListenerNoTitle, OnLoadMoreListenerNoTitle, AdapterView.OnItemClickListener {
    /**
     * Flag 110 ties the joint-doctor request to its onParams case and onSuccess branch; the tag is
     * the class simple name plus "0", that is "JointDoctorActivity0".
     */
    private final int SIGN_GET_JOINT_DOCTOR = 110;
    private final String REQUEST_TAG_JOINT_DOCTOR = JointDoctorActivity.class.getSimpleName() + "0";
    /**
     * Used both as the request parameter key in onParams and as the intent extra key read by
     * DoctorDetailActivity.
     */
    public static final String DOC_ID = "doc_id";

    private JointDoctorAdapter mJointDoctorAdapter;

    private UpDownListViewNoTitle mUpDownListView;
    private ListView mListView;

    private String mAreaId = "1";
    /**
     * The same list object is handed to the adapter; onSuccess appends to it, and a refresh reply
     * clears it first.
     */
    private ArrayList<DoctorItem> mDataList = new ArrayList<>();
    private DoctorServer mDoctorServer;
    private View mHeaderView;
    private RelativeLayout rlCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, R.drawable.add, null,
                null, "合作医生", null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTopBarView().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right top-bar button opens the doctor search screen.
                startActivity(new Intent(JointDoctorActivity.this, SearchDoctorActivity.class));
            }
        });
        Intent intent = getIntent();
        intent.getExtras();
        mDoctorServer = new DoctorServer(this);
        // The request is sent before initView runs, but its success path uses the adapter and list
        // view that initView creates.
        mDoctorServer.docGetJointDoctor(REQUEST_TAG_JOINT_DOCTOR, SIGN_GET_JOINT_DOCTOR, "");

        initView();
    }

    /**
     * Opens the detail screen with the doctor id under DOC_ID.
     */
    public void startDoctorDetailAction(String doctor_id) {
        Intent intent = new Intent(this, DoctorDetailActivity.class);
        intent.putExtra(DOC_ID, doctor_id);
        startActivity(intent);
    }

    public void initView() {
        // The adapter's item callback copies a link rather than opening the doctor.
        mJointDoctorAdapter = new JointDoctorAdapter(this, mDataList, new onItemClickListener() {
            @Override
            public void click(Object item) {
                DoctorItem doctor = (DoctorItem) item;
                ToastUtil.showMessage("复制" + doctor.getName());
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                String url = BaseServer.getServerUrl() + "DoctorInfo/showCard?doc_id=" + doctor.getId();
                // The text is a plain-text link made of the server base URL and the doctor id; for
                // id "25" it ends in "DoctorInfo/showCard?doc_id=25".
                ClipData mClipData = ClipData.newPlainText("text", url);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
            }
        });
        mUpDownListView = (UpDownListViewNoTitle) findViewById(R.id.lv_joint_doctor_listview);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        // Inflated with no parent, so the layout's own root params are not applied; the
        // AbsListView params set next give it full width and wrapped height.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.joint_header, null);
        mHeaderView.setLayoutParams(headerParams);
        mHeaderView.findViewById(R.id.rl_chcek);

        // The whole header row, not just one child, opens CheckDoctorActivity.
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JointDoctorActivity.this, CheckDoctorActivity.class));
            }
        });

        // A blank footer 48dp tall leaves room below the last row, matching the 48 passed to
        // setBottomOffset.
        View vBottom = new View(this);
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UtilWin.dip2px(this, 48));
        vBottom.setLayoutParams(footerParams);
        mUpDownListView.setHeaderDividersEnabled(true);
        mUpDownListView.addFooterView(vBottom);
        mUpDownListView.setBottomOffset(48);

        mUpDownListView.setOnItemClickListener(this);
        mUpDownListView.setOnPullRefreshListener(this);
        mUpDownListView.setPullRefreshEnable(true);
        // The header is added before setAdapter because ListView on older Android releases rejects
        // headers added after an adapter is set.
        mUpDownListView.addHeaderView(mHeaderView);
        mUpDownListView.setAdapter(mJointDoctorAdapter);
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
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if (null != result) {
            try {
                JSONObject json = new JSONObject(result.toString());
                String status = json.getString("status");
                if (callBackFlag == SIGN_GET_JOINT_DOCTOR) {
                    // Status "0" loads nothing; it only ends a running pull refresh. Statuses
                    // other than "0" and "1" are ignored.
                    if (status.equals("0")) {
                        LogUtil.e("status->0");
                        if (isRefresh) {
                            mUpDownListView.stopPullRefresh(800);
                        }
                    } else if (status.equals("1")) {
                        // On a refresh reply the old rows are cleared before the new ones are
                        // added, so the list is replaced, not doubled.
                        if (isRefresh) {
                            mDataList.clear();
                            mUpDownListView.stopPullRefresh(800);
                        }
                        JSONArray jsonArray = json.getJSONArray("message");
                        // Each entry must carry all six keys; a missing one makes getString throw,
                        // the catch below logs it, the rows added so far stay in mDataList, and
                        // setData is skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            DoctorItem item = new DoctorItem();
                            item.avator = obj.getString("avator");
                            item.department = obj.getString("department");
                            item.name = obj.getString("name");
                            item.hospital = obj.getString("hospital");
                            item.position = obj.getString("position");
                            item.id = obj.getString("id");
                            mDataList.add(item);
                        }
                        mJointDoctorAdapter.setData(mDataList);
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
        // Only a timeout shows a message. Any error stops a running pull refresh.
        if (error instanceof TimeoutError) {
            ToastUtil.showMessage("请求超时,请稍后重试...");
        }
        if (isRefresh) {
            mUpDownListView.stopPullRefresh(800);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onLoadMore(UpDownListViewNoTitle upDownListView) {

    }

    /**
     * False on the first load, so that reply appends to the empty list; onPullDownRefresh sets it
     * to true.
     */
    boolean isRefresh = false;

    @Override
    public void onPullDownRefresh(UpDownListViewNoTitle upDownListView) {
        isRefresh = true;
        mDoctorServer.docGetJointDoctor(REQUEST_TAG_JOINT_DOCTOR, SIGN_GET_JOINT_DOCTOR, "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header view occupies position 0, so data row n sits at position n + 1, and the index
        // check keeps position - 1 inside mDataList.
        if (position == 0) {

        } else {
            if (position - 1 < mDataList.size()) {

            }
        }
    }
}
