/*
 * Screen where the user types a quick-reply text of up to 32 characters and submits it. The submit
 * button stores the text in sContent and calls DoctorServer.addQuickReplay with flag
 * SIGN_SET_INFO. onParams answers that same flag with the current user's id and sContent, so
 * sContent must be set before the request asks for its parameters. onSuccess parses the JSON
 * reply, and when status is "1" it sets RESULT_OK and closes the screen.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

public class AddQuickReplay extends ECSuperActivity implements View.OnClickListener {

    private final String DOC_ID = "doc_id";
    private final String CONTENT = "content";
    private String mDoc_id;
    private TextView tvNumber;
    private EditText etInfo;
    private Button mBtYes;
    public static final String FROM = "from";
    public static final String USER_ID = "username";
    public static final String USER_PASSWORD = "user_password";
    private String sContent;

    private DoctorServer mDoctorServer;
    /**
     * 添加快捷回复的请求flag
     */
    private static final String REQUEST_SET_INFO = "set_info";
    /**
     * This flag ties the addQuickReplay call, onParams and onSuccess together. Any other flag gets
     * an empty parameter map and no success handling.
     */
    private static final int SIGN_SET_INFO = 2;

    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化ui
        initResourceRefs();
        // 初始化actionbar
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null,
                "跳过", getString(R.string.str_set),
                null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.white));


        // Subscribes this screen to the SDK connect broadcast through the base activity.
        registerReceiver(new String[]{
                SDKCoreHelper.ACTION_SDK_CONNECT
        });

        mDoctorServer = new DoctorServer(this);
    }

    @Override
    protected void onActivityInit() {

    }

    private ECProgressDialog mPostingdialog;

    private void initResourceRefs() {

        tvNumber = (TextView) findViewById(R.id.tv_number);
        etInfo = (EditText) findViewById(R.id.ed_info);
        mBtYes = (Button) findViewById(R.id.bt_yes);
        mBtYes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is captured at click time into sContent, which onParams later
                        // sends. Text made only of spaces passes the empty check.
                        sContent= etInfo.getText().toString();
                        if(TextUtils.isEmpty(sContent)){
                            ToastUtil.showMessage("回复内容不能为空!");
                        }else {
                            mDoctorServer.addQuickReplay(REQUEST_SET_INFO, SIGN_SET_INFO, "");
                        }

                    }
                }
        );
        etInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String themsg = etInfo.getText().toString();
                // The counter shows the current length out of 32. Longer text, such as a
                // 40-character paste, is cut to its first 32 characters and the cursor is moved to
                // the end. That setText re-enters this listener with 32 characters, so the counter
                // ends at 32/32.
                if (themsg.length() <= 32) {
                    tvNumber.setText(themsg.length() +"/32");
                }else {
                    etInfo.setText(themsg.subSequence(0,32));
                    etInfo.setSelection(32);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }


    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> mapParams = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_SET_INFO:
                // The user id is taken from the current client user when the parameters are built.
                mapParams.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                mapParams.put(CONTENT, sContent);
                break;
        }
        return mapParams;
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        // The parent shows the timeout toast and logs the error; then any posting dialog is
        // closed.
        super.onFailure(error, callBackFlag);
        dismissPostingDialog();
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if (result != null) {
            switch (callBackFlag) {
                case SIGN_SET_INFO:
                    // A reply that is not JSON, or that lacks status, lands in the catch and shows
                    // the failure toast. Any status other than "1" leaves the screen open with no
                    // message.
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            ToastUtil.showMessage("添加成功!");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }catch (Exception e){
                        ToastUtil.showMessage("添加失败!");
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
        return R.layout.activity_add_replay;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's left arrow closes the screen without sending, and no result is set.
            case R.id.btn_left:
                finish();
                break;
        }
    }


    private void dismissPostingDialog() {
        // Only a showing dialog is dismissed, and the field is then nulled, so repeat calls do
        // nothing.
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }


}
