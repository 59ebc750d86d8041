/*
 * Shows the text of one notice, which arrives in the intent extras under CONTENT. onCreate reads
 * the text before it binds the view, registers for the SDK connect broadcast and creates a
 * DoctorServer. For flag 1, onParams sends the user's id as pat_id together with the content, and
 * a reply with status "1" shows a toast. Request failures only close the posting dialog, if one is
 * showing.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.SDKCoreHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoticeDetailActivity extends ECSuperActivity implements View.OnClickListener {
    public final static String FROM = "from";
    public final static String CONTENT = "content";
    private final String PAT_ID= "pat_id";

    private TextView tvNotice;
    private DoctorServer mDoctorServer;
    private ECProgressDialog mPostingdialog;
    private String sContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must return a bundle, so this activity has to be started with extras, as
        // NoticeActivity does.
        sContent = getIntent().getExtras().getString(CONTENT);
        // Must run after sContent is read, because it fills the text view from that field.
        initResourceRefs();
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, "跳过", "系统消息",null,this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));

        registerReceiver(new String[]{SDKCoreHelper.ACTION_SDK_CONNECT});

        mDoctorServer = new DoctorServer(this);
    }
    @Override
    protected void onActivityInit() {

    }

    private void initResourceRefs() {
        tvNotice = (TextView)findViewById(R.id.tv_notice);
        tvNotice.setText(sContent);

    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> mapParams = new HashMap<String, Object>();
        switch (paramFlag) {
            case 1:
                // Both values are read when the parameters are built, so sContent must already be
                // set from the intent.
                mapParams.put(PAT_ID, CCPAppManager.getClientUser().getUserId());
                mapParams.put(CONTENT, sContent);
                break;
            default:
                break;
        }
        return mapParams;
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
        // Returns at once when no dialog is set or showing.
        dismissPostingDialog();
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);

        if (result != null) {
            switch (callBackFlag) {
                case 1:
                    try {
                        // JSON errors are swallowed, and any status other than "1" shows nothing.
                        JSONObject json = new JSONObject(result.toString());
                        String status = json.getString("status");
                        if (status.equals("1")) {
                            ToastUtil.showMessage("添加成功!");
                        }


                    } catch (Exception e) {
                    }

                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void onClick(View v) {
        // Only btn_left finishes the activity; clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.btn_left:

                finish();

                break;
        }
    }

    /**
     * 关闭加载动画
     */
    private void dismissPostingDialog() {
        // A null or hidden dialog is left alone. After a dismiss the field is cleared, so the next
        // call returns early.
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }

        mPostingdialog.dismiss();
        mPostingdialog = null;
    }

}
