/*
 * Registers a new account by phone with an SMS code check first. The user taps tvCode to request a
 * code, then fills in phone, password and code; the register button runs checkSms, which submits
 * the code to SMSSDK. When SMSSDK reports that submission complete, eventHandler calls
 * docRegister. DoctorServer gets that request's fields back through onParams(SIGN_REGISTER) and
 * delivers the reply to onSuccess. Because SMSSDK calls back off the UI thread, eventHandler
 * reaches views only through mhandler. The handler is registered in onCreate and unregistered in
 * onDestroy, where the countdown is also cancelled.
 */
package com.telvemex.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.base.CCPFormInputView;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.utils.CountDownTimer;
import com.telvemex.doctor.common.utils.TelNumMath;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilCommon;
import com.telvemex.doctor.common.utils.UtilDate;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.utils.UtilMd5;
import com.telvemex.doctor.common.utils.UtilPhone;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.account.ECSetUpServerActivity;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends ECSuperActivity implements View.OnClickListener {
    /**
     * Each SIGN_ value goes to DoctorServer with a request and comes back as paramFlag in onParams
     * and callBackFlag in onSuccess, so the values must stay distinct; this class only ever sends
     * SIGN_REGISTER.
     */
    private final int SIGN_LOGIN = 10;
    private final int SIGN_REGISTER = 20;
    private final int SIGN_THREE = 30;
    private final int VIDEO_LIST = 40;

    /**
     * Tags are LoginActivity's simple name plus a digit; both docRegister calls in this class use
     * REQUEST_TAG_REGISTER.
     */
    private final String REQUEST_TAG_LOGIN = LoginActivity.class.getSimpleName() + "0";
    private final String REQUEST_TAG_REGISTER = LoginActivity.class.getSimpleName() + "1";
    private final String REQUEST_TAG_THREE = LoginActivity.class.getSimpleName() + "2";
    /**
     * These are the keys of the request maps that onParams builds.
     */
    private final String CHANNELCODE = "channelCode";
    private final String DATETIME = "dateTime";
    private final String DEVICEID = "deviceId";
    private final String USERNAME = "userName";
    private final String TEL = "tel";
    private final String PASSWORD = "password";
    private final String THREEID = "sendThirdPartyId";
    private final String LOGINTYPE = "loginType";
    private final String VIDEOINDEX = "videoindex";

    /**
     * Starts empty and is overwritten from the password field, trimmed by checkSms and untrimmed
     * by doSettingActivity; whatever it holds is forwarded to AttestDoctorActivity on a status "1"
     * reply.
     */
    private String mPassword = "";
    /**
     * Holds the typed phone after a status "0" reply, or the server's message after a status "1"
     * reply, just before the activity finishes.
     */
    private String mUserid = "";
    private String mPhone;
    private String mCode;

    private EditText mobileEt, mPasswordEt, codeEt;
    private Button button_register;
    private CCPFormInputView mFormInputView;
    private CCPFormInputView mFormInputPassView;
    private ECProgressDialog mPostingdialog;
    private DoctorServer mDoctorServer;

    private TextView tvCode;

    private String sendHelp;
    private CCPFormInputView mFormInputCode;
    private LinearLayout llAggress;
    private TextView tvLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initResourceRefs();
        getTopBarView().setTopBarToStatus(1, -1, -1, null,
                null, getString(R.string.str_register), null, this);
        // Long-pressing the title opens ECSetUpServerActivity; returning false leaves the long
        // click unconsumed.
        getTopBarView().getmMiddleButton().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(RegisterActivity.this, ECSetUpServerActivity.class));
                return false;
            }
        });
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        // Format text for the countdown, read once here before any tick can use it.
        sendHelp = getString(R.string.register_code_bt_text);
        SMSSDK.registerEventHandler(eventHandler);
        mDoctorServer = new DoctorServer(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onActivityInit() {

    }


    /**
     * Stops with a toast when phone or password is empty, otherwise calls docRegister; an
     * exception while reading the fields is only printed, and docRegister still runs after it.
     */
    private void doSettingActivity() {
        try {
            mPhone = mobileEt.getText().toString();
            mPassword = mPasswordEt.getText().toString();
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtil.showMessage("账号不能为空");
                return;
            }
            if (TextUtils.isEmpty(mPassword)) {
                ToastUtil.showMessage("密码不能为空");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDoctorServer.docRegister(REQUEST_TAG_REGISTER, SIGN_REGISTER, "");
    }


    /**
     * Opens LoginActivity with launcher_from set to 1 and closes this screen, so back does not
     * return here.
     */
    private void doLauncherAction() {
        try {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("launcher_from", 1);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Counts down 60 seconds in one-second ticks; e.g. 59000 ms left shows "59秒". onFinish
     * re-enables tvCode and restores its label. mhandler starts it on message 0.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            String showText = String.format(sendHelp, millisUntilFinished / (1000));
            tvCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvCode.setEnabled(true);
            tvCode.setText("获取验证码");
        }
    };

    /**
     * Runs on the main thread. Message 0 starts the countdown and is posted by sendSms for a valid
     * phone. Message 2 re-enables tvCode and toasts msg.obj, which eventHandler posts on SMS
     * failures; other codes are ignored.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    timer.start();
                    break;
                case 2:
                    tvCode.setEnabled(true);
                    ToastUtil.showMessage(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds views and listeners; tv_login is underlined and tinted blue. tvCode is disabled before
     * sendSms runs, so a second tap cannot fire while a request is under way; sendSms, checkSms,
     * the timer and message 2 are what re-enable it.
     */
    private void initResourceRefs() {
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvLogin.setTextColor(getResources().getColor(R.color.blue04));
        tvLogin.setOnClickListener(this);
        llAggress = (LinearLayout) findViewById(R.id.ll_agree);
        llAggress.setOnClickListener(this);

        button_register = (Button) findViewById(R.id.button_register);
        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSms();
            }
        });


        mobileEt = (EditText) findViewById(R.id.et_account);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        codeEt = (EditText) findViewById(R.id.et_code);

        tvCode = (TextView) findViewById(R.id.tv_send_code);

        tvCode.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCode.setEnabled(false);
                sendSms();

            }
        });
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<>();
        switch (paramFlag) {
            case SIGN_LOGIN:
                map.put(CHANNELCODE, UtilCommon.getChannelNo());
                map.put(DATETIME, UtilDate.getTime());
                map.put(DEVICEID, UtilPhone.getImeiNo());
                map.put(TEL, mobileEt.getText().toString().trim());
                map.put(PASSWORD, UtilMd5.crptMD5(mPasswordEt.getText().toString()));
                break;
            case SIGN_REGISTER:
                map.put(TEL, mobileEt.getText().toString().trim());
                map.put(PASSWORD, mPasswordEt.getText().toString());
                break;
            case SIGN_THREE:

                map.put(CHANNELCODE, UtilCommon.getChannelNo());
                map.put(DATETIME, UtilDate.getTime());
                map.put(DEVICEID, UtilPhone.getImeiNo());
                break;
            case VIDEO_LIST:

                map.put(VIDEOINDEX, 10);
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
                if (callBackFlag == SIGN_REGISTER) {
                    String code = json.getString("status");
                    if (code.equals("0")) {
                        ToastUtil.showMessage("此账号已存在");
                        mUserid = mobileEt.getText().toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("UserId", mUserid);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (code.equals("1")) {
                        mUserid = json.getString("message");
                        Intent intent = new Intent(RegisterActivity.this, AttestDoctorActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("username", mUserid);
                        mBundle.putString("user_password", mPassword);
                        mBundle.putString("from", "from_register");
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        finish();
                    }
                } else if (callBackFlag == SIGN_THREE) {
                    // For SIGN_THREE replies, any code other than "0" shows a failure toast.
                    if (!json.getString("code").equals("0")) {
                        ToastUtil.showMessage("登陆失败");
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
    }


    /**
     * Checks in order: the phone must pass TelNumMath.isMobileNO, the trimmed password must have
     * at least 6 characters (length > 5), and the code must be exactly 4 characters. E.g. password
     * "12345" fails, clears the field and toasts. A bad phone clears both fields. tvCode ends up
     * enabled on every path.
     */
    private void checkSms() {
        mPhone = mobileEt.getText().toString();
        if (TelNumMath.isMobileNO(mPhone)) {
            mPassword = mPasswordEt.getText().toString().trim();
            if (!mPassword.isEmpty() && mPassword.length() > 5) {
                mCode = codeEt.getText().toString().trim();
                if (mCode.length() == 4) {
                    // Registration does not happen here; it follows asynchronously in eventHandler
                    // once EVENT_SUBMIT_VERIFICATION_CODE completes.
                    SMSSDK.submitVerificationCode("86", mPhone, mCode);
                } else {
                    ToastUtil.showMessage("请输入正确的验证码");
                }

            } else {

                mPasswordEt.setText("");
                ToastUtil.showMessage("密码不得少于6位");
            }
        } else {

            mobileEt.setText("");
            mPasswordEt.setText("");
            tvCode.setEnabled(true);
            ToastUtil.showMessage("手机号码不正确");
        }
        tvCode.setEnabled(true);


    }


    /**
     * For a valid phone, starts the countdown through mhandler, then asks SMSSDK to send a code.
     * Otherwise it clears both fields, toasts, and re-enables and recolours tvCode, which its
     * click listener had disabled.
     */
    private void sendSms() {


        mPhone = mobileEt.getText().toString();
        if (TelNumMath.isMobileNO(mPhone)) {
            // Posted through the handler so timer.start runs on the main thread that owns tvCode.
            mhandler.obtainMessage(0).sendToTarget();
            SMSSDK.getVerificationCode("86", mPhone);
        } else {

            mobileEt.setText("");
            mPasswordEt.setText("");
            ToastUtil.showMessage("手机号码不正确");
            tvCode.setEnabled(true);
            tvCode.setTextColor(getResources().getColor(R.color.blue04));

        }
    }

    private void showProcessDialog() {
        mPostingdialog = new ECProgressDialog(this, R.string.login_posting);
        mPostingdialog.show();
    }

    /**
     * Returns early when no dialog is showing. Nulling the field means the next showProcessDialog
     * builds a fresh dialog.
     */
    private void dismissPostingDialog() {
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }
        mPostingdialog.dismiss();
        mPostingdialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     *   短信回调
     */
    private EventHandler eventHandler = new EventHandler() {
        // On RESULT_COMPLETE: a code submission posts message 1 and calls docRegister; a code
        // request only reads the Boolean data; any other event posts message 2. When result is 0,
        // an UnknownHostException posts a network toast, and any other Throwable posts the
        // verification-failed toast.
        public void afterEvent(int event, int result, Object data) {

            // 此处不可直接处理UI线程，处理后续操作需传到主线程中操作
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                    mhandler.obtainMessage(1).sendToTarget();
                    // docRegister's fields are read later by onParams from the edit texts, so they
                    // reflect the text present at that moment.
                    mDoctorServer.docRegister(REQUEST_TAG_REGISTER, SIGN_REGISTER, "");

                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    boolean smart = (Boolean) data;

                } else {
                    Message message = mhandler.obtainMessage(2, "验证失败，请重新获取验证码");
                    message.sendToTarget();
                }
            }
            if (result == 0) {
                if (data instanceof Throwable && !(data instanceof UnknownHostException)) {
                    Throwable e = (Throwable) data;
                    Message message = mhandler.obtainMessage(2, "验证失败，请重新获取验证码");
                    message.sendToTarget();
                }

                if (data instanceof UnknownHostException) {
                    Message message = mhandler.obtainMessage(2, "请打开网络");
                    message.sendToTarget();
                }
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                finish();
                break;
            case R.id.ll_agree:
                startActivity(new Intent(this, ServiceTermActivity.class));
                break;
            default:
                break;
        }
    }
}
