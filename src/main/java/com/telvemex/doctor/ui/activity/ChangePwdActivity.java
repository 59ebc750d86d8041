/*
 * Lets a user reset the login password after proving ownership of a mobile number with an SMS
 * code. Tapping the send-code view checks the number, starts a countdown on that view and asks
 * SMSSDK for a code. Tapping OK checks the number, the password length and a 4-character code,
 * then submits the code to SMSSDK. SMSSDK answers through eventHandler, which posts to mhandler
 * for the toasts, the timer and the button state. On a verified code it sends the change-password
 * request through DoctorServer under SIGN_CHANGE_PASSWORD, and onSuccess returns the phone as the
 * activity result when the server answers status "1".
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.utils.CountDownTimer;
import com.telvemex.doctor.common.utils.TelNumMath;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.account.ECSetUpServerActivity;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePwdActivity extends ECSuperActivity implements View.OnClickListener {


    /**
     * 发送验证码手机号
     */
    private EditText mobileEt;

    /**
     * 登陆密码
     */
    private EditText mPasswordEt;

    /**
     * 验证码输入框
     */
    private EditText codeEt;
    /**
     * 发送验证码按钮
     */
    private TextView mTvSendCode;


    /**
     * 输入验证码确定按钮
     */
    private Button mBtOk;

    /**
     * 手机号
     */
    private String mPhone;

    /**
     * 密码
     */
    private String mPassword;

    /**
     * 验证码
     */
    private String mCode;

    /**
     * Loaded in onCreate from register_code_bt_text and read by onTick; the timer only starts
     * after a click, so it is always set by then.
     */
    private String sendHelp;

    /**
     * 忘记密码
     */
    private final int SIGN_CHANGE_PASSWORD =21;
    /**
     * Tag for the change-password request, the simple class name plus "1", i.e.
     * "ChangePwdActivity1"; it is sent together with SIGN_CHANGE_PASSWORD, the flag that onParams
     * and onSuccess switch on.
     */
    private final String REQUEST_TAG_CHANGE_PASSWORD = ChangePwdActivity.class.getSimpleName() + "1";


    private ECProgressDialog mPostingdialog;
    /**
     * Created in onCreate and used both by the SMS callback and by onSuccess's request path; a
     * code can only be verified after a click, so it already exists by then.
     */
    private DoctorServer mDoctorServer;
    /**
     * Keys of the request parameter map; onParams fills only TEL and PASSWORD.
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
     * 时间控件
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            String.format(sendHelp, millisUntilFinished / 1000);
            // Shows whole seconds left, truncated: 42500 ms remaining gives 42500 / 1000 = 42,
            // displayed as "42秒".
            mTvSendCode.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // The click handler disabled the view, so the end of the countdown is what makes a new
            // code request possible again.
            mTvSendCode.setEnabled(true);
            mTvSendCode.setText("发送验证码");
        }

    };

    /**
     * 消息接收者
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler was built without a looper, so it runs on the thread that constructed
            // the activity, which lets the SMS callback reach views through it. 0 starts the
            // countdown, 1 confirms the code, 2 re-enables sending and shows msg.obj as text.
            switch (msg.what) {
                case 0:
                    timer.start();
                    break;
                case 1:
                    ToastUtil.showMessage("验证码校验成功");
                    break;
                case 2:
                    mTvSendCode.setEnabled(true);
                    ToastUtil.showMessage(msg.obj.toString());
                    break;

            }
        }
    };
    private EventHandler eventHandler = new EventHandler() {
        // SMSSDK calls this with an event, a result code and event data; every UI effect goes
        // through mhandler rather than touching views here.
        public void afterEvent(int event, int result, Object data) {

            String msgCheck;
            if (result == SMSSDK.RESULT_COMPLETE) {

                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功,提交修改密码请求
                    HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                    // Only a successfully submitted code leads to the password request, so the
                    // server change always follows SMS verification; onParams reads the phone and
                    // password from the fields when the request is built.
                    mhandler.obtainMessage(1).sendToTarget();
                    mDoctorServer.forgetPassWord(REQUEST_TAG_CHANGE_PASSWORD, SIGN_CHANGE_PASSWORD, "");
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获得验证码成功
                } else {
                    // A completed result for any event other than submitting or requesting a code
                    // is reported as a failed verification and re-enables the send view.
                    msgCheck = "验证失败，请重新获取验证码";
                    mhandler.obtainMessage(2, msgCheck).sendToTarget();
                }
            }
            if (result == SMSSDK.RESULT_ERROR) {
                // An UnknownHostException gets the open-network prompt below and any other
                // Throwable gets the generic retry message; error data that is not a Throwable
                // shows nothing.
                if (data instanceof Throwable && !(data instanceof UnknownHostException)) {
                    msgCheck = "验证失败，请重新获取验证码";
                    mhandler.obtainMessage(2, msgCheck).sendToTarget();
                }

                if (data instanceof UnknownHostException) {
                    mhandler.obtainMessage(2, "请打开网络").sendToTarget();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the input fields and the OK and send-code listeners; every other method reads
        // these view references.
        initResourceRefs();
        getTopBarView().setTopBarToStatus(1, R.drawable.back_icon, -1, null,
                null, getString(R.string.str_change_password), null, this);

        // Long-pressing the title opens ECSetUpServerActivity; returning false leaves the long
        // click unconsumed.
        getTopBarView().getmMiddleButton().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(ChangePwdActivity.this, ECSetUpServerActivity.class));
                return false;
            }
        });

        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        sendHelp = getString(R.string.register_code_bt_text);
        // Paired with the unregister in onDestroy; from here on, eventHandler receives every
        // SMSSDK result.
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
        mDoctorServer = new DoctorServer(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void onActivityInit() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top bar's left button is handled; it closes the screen without setting a
            // result.
            case R.id.btn_left:
                finish();
                break;
        }
    }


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
        mDoctorServer.forgetPassWord(REQUEST_TAG_CHANGE_PASSWORD, SIGN_CHANGE_PASSWORD, "");
    }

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


    private void initResourceRefs() {
        mBtOk = (Button) findViewById(R.id.bt_ok);
        mBtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSms();
            }

        });

        mobileEt = (EditText) findViewById(R.id.et_account);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        codeEt = (EditText) findViewById(R.id.et_code);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mTvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before sending so repeated taps cannot request several codes; an
                // invalid number, the end of the countdown or an SMS error re-enables it.
                mTvSendCode.setEnabled(false);
                sendSms();
            }
        });

    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {

        // Values are read from the fields at request time, not from mPhone or mPassword: the phone
        // is trimmed, while the password is sent as typed. Any other flag gets an empty map.
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_CHANGE_PASSWORD:
                map.put(TEL, mobileEt.getText().toString().trim());
                map.put(PASSWORD, mPasswordEt.getText().toString());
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
                // A reply that is not a JSON object, or that lacks status or message, throws and
                // is only logged below.
                JSONObject json = new JSONObject(result.toString());
                switch (callBackFlag) {
                    case SIGN_CHANGE_PASSWORD:
                        // On status "1" the entered phone goes back to the caller as UserId with
                        // RESULT_OK and the screen closes; otherwise the server's message is shown
                        // and the user stays on the form.
                        if (json.getString("status").equals("1")) {
                            ToastUtil.showMessage("密码修改成功!");
                            Bundle bundle = new Bundle();
                            bundle.putString("UserId", mobileEt.getText().toString());
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();

                        } else {
                            ToastUtil.showMessage(json.getString("message"));
                        }
                        break;
                    default:
                        break;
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
     * 提交根据验证码验证手机号码
     */
    private void checkSms() {

        mPhone = mobileEt.getText().toString();
        // An invalid number clears both the phone and password fields before anything else is
        // checked.
        if (TelNumMath.isMobileNO(mPhone)) {
            mPassword = mPasswordEt.getText().toString().trim();

            // The minimum length is six after trimming: "12345" (length 5) is rejected and the
            // field cleared, while "123456" passes.
            if (mPassword.isEmpty() || mPassword.length() <= 5) {
                mPasswordEt.setText("");
                ToastUtil.showMessage("密码不得少于6位");
                return;
            }
            mCode = codeEt.getText().toString().trim();
            // Only a code of exactly four characters is submitted, with the same zone string that
            // sendSms uses.
            if (mCode.length() == 4) {
                SMSSDK.submitVerificationCode("86", mPhone, mCode);
            } else {
                ToastUtil.showMessage("请输入正确的验证码");
            }
        } else {
            mobileEt.setText("");
            mPasswordEt.setText("");
            ToastUtil.showMessage("手机号码不正确");
        }
    }

    /**
     * 发送验证码
     */

    private void sendSms() {
        mPhone = mobileEt.getText().toString();
        if (TelNumMath.isMobileNO(mPhone)) {
            // The countdown starts as soon as the number is valid, before SMSSDK has answered the
            // request.
            mhandler.obtainMessage(0).sendToTarget();
            SMSSDK.getVerificationCode("86", mPhone);
        } else {
            // An invalid number makes the send view clickable again and sets its text colour to
            // blue04.
            mobileEt.setText("");
            mPasswordEt.setText("");
            ToastUtil.showMessage("手机号码不正确");
            mTvSendCode.setEnabled(true);
            mTvSendCode.setTextColor(getResources().getColor(R.color.blue04));
        }

    }


    /**
     * 加载dialog
     */
    private void showProcessDialog() {

        mPostingdialog = new ECProgressDialog(this, R.string.login_posting);
        mPostingdialog.show();
    }

    private void dismissPostingDialog() {

        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and unregistering the callback keep ticks and SMS results from
        // reaching the views of a destroyed activity.
        timer.cancel();
        //注销短信回调
        SMSSDK.unregisterEventHandler(eventHandler);
    }
}
