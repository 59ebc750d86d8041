/*
 * Signs a doctor in through two stages. doLogin checks the fields, shows a progress dialog and
 * sends the login request, whose parameters come from onParams. onSuccess turns a "1" status into
 * a ClientUser, stores it in CCPAppManager and starts the IM SDK connection. The SDK's connect
 * broadcast, registered in onCreate, reaches handleReceiver, which closes the dialog and, on
 * success, saves the account, loads contacts and opens LauncherActivity. Every failure path closes
 * the dialog through dismissPostingDialog.
 */
package com.telvemex.doctor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilCommon;
import com.telvemex.doctor.common.utils.UtilDate;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.utils.UtilMd5;
import com.telvemex.doctor.common.utils.UtilPhone;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.core.ContactsCache;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.storage.ContactSqlManager;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.SDKCoreHelper;
import com.telvemex.doctor.ui.account.ECSetUpServerActivity;
import com.telvemex.doctor.ui.contact.ContactLogic;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONObject;

import java.io.InvalidClassException;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录: 手机号和密码(MD5)发往 Doctor/login, 成功后登录IM, 连上后保存账号并进入主界面
 */
public class LoginActivity extends ECSuperActivity implements View.OnClickListener {

    /**
     * Flag passed to docLogin and returned as paramFlag and callBackFlag, so onParams and
     * onSuccess act only for the login call.
     */
    private final int SIGN_LOGIN = 10;
    /**
     * Request codes for startActivityForResult. onActivityResult reads only the returned phone
     * number and does not check which of the two screens answered.
     */
    private final int REQUEST_REGISTER = 1;
    private final int REQUEST_CHANGE_PASSWORD = 2;
    private final String REQUEST_TAG_LOGIN = LoginActivity.class.getSimpleName() + "0";

    private EditText mAccountEt;
    private EditText mPasswordEt;
    private Button mLoginBt;
    private ECProgressDialog mPostingdialog;
    private DoctorServer mDoctorServer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, -1, -1, null, null, getString(R.string.str_login), null, this);
        // A long press on the title opens the server setup screen; returning false means the press
        // is not reported as consumed.
        getTopBarView().getmMiddleButton().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(LoginActivity.this, ECSetUpServerActivity.class));
                return false;
            }
        });
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        mAccountEt = (EditText) findViewById(R.id.et_account);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        mLoginBt = (Button) findViewById(R.id.bt_login);
        mLoginBt.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_register)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_forget)).setOnClickListener(this);
        mDoctorServer = new DoctorServer(this);
        // Without this registration handleReceiver never sees the SDK connect result, and the
        // progress dialog would stay open.
        registerReceiver(new String[]{SDKCoreHelper.ACTION_SDK_CONNECT});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                doLogin();
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
            case R.id.tv_forget:
                startActivityForResult(new Intent(this, ChangePwdActivity.class), REQUEST_CHANGE_PASSWORD);
                break;
            default:
                break;
        }
    }

    private void doLogin() {
        // The account is trimmed here and again in onParams, so a number typed with spaces around
        // it is accepted. The password is checked and hashed untrimmed.
        if (TextUtils.isEmpty(mAccountEt.getText().toString().trim())) {
            ToastUtil.showMessage("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(mPasswordEt.getText().toString())) {
            ToastUtil.showMessage("密码不能为空");
            return;
        }
        hideSoftKeyboard();
        mPostingdialog = new ECProgressDialog(this, R.string.login_posting);
        mPostingdialog.show();
        // The request body is not built here; it is built from onParams for the SIGN_LOGIN flag.
        mDoctorServer.docLogin(REQUEST_TAG_LOGIN, SIGN_LOGIN, "");
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (paramFlag == SIGN_LOGIN) {
            map.put("channelCode", UtilCommon.getChannelNo());
            map.put("dateTime", UtilDate.getTime());
            map.put("deviceId", UtilPhone.getImeiNo());
            map.put("tel", mAccountEt.getText().toString().trim());
            // Only the MD5 digest of the password goes into the request.
            map.put("password", UtilMd5.crptMD5(mPasswordEt.getText().toString()));
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        // A null result or any other flag is ignored, and the dialog stays open.
        if (result == null || callBackFlag != SIGN_LOGIN) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result.toString());
            // On any status other than "1", the server's message is shown and the SDK is never
            // started.
            if (!"1".equals(json.getString("status"))) {
                dismissPostingDialog();
                ToastUtil.showMessage(json.getString("message"));
                return;
            }
            // "doc_id" is required: if it is missing, getString throws and the catch closes the
            // dialog. The other fields use opt calls and default to empty or 0.
            ClientUser clientUser = new ClientUser(json.getString("doc_id"));
            clientUser.setUserName(json.optString("name"));
            clientUser.setAvator(json.optString("avator"));
            clientUser.setSex(json.optInt("sex"));
            clientUser.setAppKey("YOUR_APP_KEY");
            clientUser.setAppToken("YOUR_APP_TOKEN");
            clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
            clientUser.setPassword(mPasswordEt.getText().toString());
            // Must be set before SDKCoreHelper.init, because handleReceiver later reads it back to
            // save the account.
            CCPAppManager.setClientUser(clientUser);
            // 结果由 SDK 连接广播送到 handleReceiver
            SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
        } catch (Exception e) {
            dismissPostingDialog();
            UtilLog.e("", e.toString());
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
        dismissPostingDialog();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // The broadcast must carry a connected state and an "error" extra of 200; a missing extra
        // reads as -1 and counts as a failure.
        if (!SDKCoreHelper.ACTION_SDK_CONNECT.equals(intent.getAction())) {
            return;
        }
        dismissPostingDialog();
        if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS
                || intent.getIntExtra("error", -1) != 200) {
            ToastUtil.showMessage("登录失败,请稍后重试");
            return;
        }
        // An InvalidClassException from saving or inserting is only printed; the cache load and
        // the move to LauncherActivity still happen.
        try {
            // 保存账号到sharedPreference, 并存入联系人
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO,
                    CCPAppManager.getClientUser().toString(), true);
            ContactSqlManager.insertContacts(ContactLogic.converContacts(ContactLogic.initContacts()));
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
        ContactsCache.getInstance().load();
        Intent main = new Intent(this, LauncherActivity.class);
        main.putExtra("launcher_from", 1);
        startActivity(main);
        // finish removes the login screen, so pressing back from the main screen does not return
        // here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册(账号已存在)或找回密码后回到登录, 带回手机号
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("UserId")) {
            mAccountEt.setText(data.getStringExtra("UserId"));
        }
    }

    private void dismissPostingDialog() {
        // Returns at once when no dialog is open, so the several failure paths can all call it.
        // Nulling the field after dismiss makes later calls no-ops.
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }
        mPostingdialog.dismiss();
        mPostingdialog = null;
    }
}
