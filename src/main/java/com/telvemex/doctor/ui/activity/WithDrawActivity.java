/*
 * Withdrawal screen: it shows the withdrawable amount from the launch intent, takes an account, an
 * amount and a payout type, and sends a withdrawal request through DoctorServer when the cash
 * button is tapped. The click copies the inputs into fields, and onParams reads those fields under
 * the same SIGN_GET_WITHDRAWAL flag to build the request map. onSuccess parses the JSON reply for
 * that flag. On status "0" it toasts the server message; on status "1" it shows a confirmation
 * dialog and posts a wallet-update event on EventBus.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.MyRadioGroup;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WithDrawActivity extends ECSuperActivity implements View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {
    /**
     * Keys of the request map built by onParams, except MONEY, which names the intent extra read
     * in onCreate.
     */
    public static final String ACCOUNT = "account";
    public static final String DOC_ID = "doc_id";
    public static final String MONEY = "money";
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    /**
     * Flag shared by the click, onParams and onSuccess; the tag appends it to the simple class
     * name, giving "WithDrawActivity112".
     */
    private final int SIGN_GET_WITHDRAWAL = 112;
    private final String REQUEST_TAG_GET_WITHDRAWAL = WithDrawActivity.class.getSimpleName()
            + SIGN_GET_WITHDRAWAL;
    private EditText etAccount, etMoney;
    private String mAccount = "user@mail.example";
    private String mValue;
    private String mMoney = "0";
    /**
     * Sent as TYPE and stays -1 until a radio button in rg_pay is checked.
     */
    private int mPayType = -1;

    private Button btTixian;

    private BaseAnimatorSet mBasIn;
    private BaseAnimatorSet mBasOut;
    private DoctorServer mDoctorServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, "提现", null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));

        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Requires the launching intent to carry extras; the MONEY string becomes mMoney and is
        // built into the amount hint by initView.
        mMoney = bundle.getString(MONEY);
        initView();

        // Created after initView, but only the button click uses it, and clicks arrive after
        // onCreate returns.
        mDoctorServer = new DoctorServer(this);

    }

    public void initView() {
        etAccount = (EditText) findViewById(R.id.et_account);
        etMoney = (EditText) findViewById(R.id.et_money);
        String hint="本次最多可提现"+mMoney+"元";
        etMoney.setHint(hint);
        ((MyRadioGroup) findViewById(R.id.rg_pay)).setOnCheckedChangeListener(this);
        btTixian = (Button) findViewById(R.id.bt_cash);
        btTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inputs are read at tap time, so the request carries whatever is on screen then,
                // empty strings included.
                mValue = etMoney.getText().toString();
                mAccount = etAccount.getText().toString();

                mDoctorServer.docWithDrawal(REQUEST_TAG_GET_WITHDRAWAL, SIGN_GET_WITHDRAWAL, "");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public Map<String, Object> onParams( int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_GET_WITHDRAWAL:
                // The doctor id comes from the current client user, not from the form.
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                map.put(ACCOUNT, mAccount);
                map.put(TYPE, mPayType);
                map.put(VALUE, mValue);
                break;
            default:
                break;
        }

        return map;
    }

    private void MaterialDialogOneBtn() {

        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.btnNum(1)
                .title("提现申请已收到")
                .content("我们将在三个工作日内处理")
                .btnText("确定")
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        EventBus.getDefault().post(new EventMain(EventMain.EVENT_UPDATE_WALLET));
                        dialog.dismiss();
                    }
                });

    }

    @Override
    public void onSuccess(Object o, int flag, boolean cache) {
        super.onSuccess(o, flag, cache);
        // A null reply is ignored; a parse error or a missing "status" key lands in the catch and
        // is only logged.
        if (o != null) {
            try {
                JSONObject jsonObject = new JSONObject(o.toString());
                String status = jsonObject.getString("status");
                switch (flag) {
                    case SIGN_GET_WITHDRAWAL:
                        // Read before the status check, so a reply without "message" shows neither
                        // the toast nor the dialog, even for status "1".
                        String message = jsonObject.getString("message");
                        // Status values other than "0" and "1" give no feedback.
                        if(status.equals("0")){
                            ToastUtil.showMessage(message);
                        }else if(status.equals("1")){
                            new SweetAlertDialog(this)
                                    .setTitleText("提现申请已收到")
                                    .setContentText("我们将在三个工作日内处理")
                                    .show();
                            // Posted as soon as the dialog is shown, without waiting for it to
                            // close.
                            EventBus.getDefault().post(new EventMain(EventMain.EVENT_UPDATE_WALLET));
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
    public void onFailure(Exception e, int flag) {
        super.onFailure(e, flag);
    }

    @Override
    public void onClick(View v) {
        // Finishes on btn_back; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {

        // Maps each radio id to a payout code: rb_yue 0, rb_zhi 1, rb_wechat 2; any other id
        // leaves mPayType unchanged.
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
}
