/*
 * Shows a purchase screen for a doctor consultation package and pays for it by wallet balance,
 * WeChat or Alipay. onCreate reads the intent extras, fills the views and asks the server for the
 * wallet balance. The radio group sets mPayType, the coupon list result lowers mPay, and the buy
 * button starts the matching PatientServer request. onParams supplies each request's fields by
 * flag, and onSuccess reads the JSON reply for that flag. A successful order or balance payment
 * opens the chat with the doctor and closes this screen.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.MyRadioGroup;
import com.telvemex.doctor.model.Entity.AliPayItem;
import com.telvemex.doctor.netserver.PatientServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.chatting.ChattingActivity;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuyActitvity extends ECSuperActivity implements View.OnClickListener,MyRadioGroup.OnCheckedChangeListener {
    private MyRadioGroup rgPay;
    private RadioButton rbYue;
    private RadioButton rbWechat;
    private RadioButton rbZhi;
    private CircleImageView ivHead;
    private TextView tvName,tvType,tvPrice;
    private Button btBuy;
    private RelativeLayout mRlCoupons;

    /**
     * These keys serve as intent extra names and also as request parameter names in onParams, so
     * renaming one changes both the intent contract and the server field.
     */
    public static final String DOC_ID = "doc_id";
    public static final String PAT_ID = "pat_id";
    public static final String MPACKAGE = "package";
    public static final String COUPONS_ID = "coupons_id";
    public static final String PAY_MONEY = "pay_money";
    public static final String PAY_TYPE = "pay_type";
    public static final String DOC_NAME = "doc_name";
    public static final String ORDER_PRICE = "order_price";
    public static final String ORDER_TYPE = "order_type";
    public static final String DOC_AVATOR = "avator";
    public static final String COUPONS_VALUE = "coupons_value";

    /**
     * Request flags passed to PatientServer; the same values come back as paramFlag in onParams
     * and callBackFlag in onSuccess, so each must stay unique.
     */
    private final int SIGN_ORDER = 10;
    private final int SIGN_BALCANE_PAY = 20;
    private final int SIGN_ALI_PAY = 30;
    private final int VIDEO_LIST = 40;
    private final int SIGN_GET_MONEY = 110;
    private final String REQUEST_TAG_ORDER = BuyActitvity.class.getSimpleName()+"0";
    private final String REQUEST_TAG_BALCANE_PAY = BuyActitvity.class.getSimpleName()+"1";
    private final String REQUEST_TAG_GET_MONEY = MyWalletActivity.class.getSimpleName()+"110";
    private final String REQUEST_TAG_ALI_PAY = MyWalletActivity.class.getSimpleName()+"111";

    private final String CHANNELCODE = "channelCode";
    private final String DATETIME = "dateTime";
    private final String DEVICEID = "deviceId";
    private final String USERNAME = "userName";
    private final String PASSWORD = "password";
    private final String THREEID = "sendThirdPartyId";
    private final String LOGINTYPE = "loginType";
    private final String VIDEOINDEX = "videoindex";

    /**
     * coupons_id starts empty, so requests made before any coupon is picked send "" rather than
     * null.
     */
    private String doc_id,mPackage,pat_id,coupons_id = "",doc_name,doc_avator;
    private String coupons_value = "";
    private int mType;
    private String pay_money;

    /**
     * 0 = balance, 1 = Alipay, 2 = WeChat, set by onCheckedChanged; 0 is the default, so balance
     * payment applies until another button is checked.
     */
    private int mPayType = 0;
    private PatientServer mPatientServer;
    /**
     * Holds "-1" until an Alipay reply stores its order_num.
     */
    private String mOrderNum = "-1";
    /**
     * Wallet balance as an integer string; stays "0" until the balance reply arrives, so an early
     * buy tap sees no funds.
     */
    private String mMoney = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, getString(R.string.str_buy),null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
        mPatientServer = new PatientServer(this);
        // The balance is fetched at once, so the buy button's balance check has a value to
        // compare.
        mPatientServer.myMoney(REQUEST_TAG_GET_MONEY,SIGN_GET_MONEY,"");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy;
    }

    public void initView(){
        Intent intent = getIntent();
        doc_id = intent.getStringExtra(DOC_ID);
        mPackage = intent.getStringExtra(MPACKAGE);
        doc_name = intent.getStringExtra(DOC_NAME);
        mType = intent.getIntExtra(ORDER_TYPE,0);
        doc_avator = intent.getStringExtra(DOC_AVATOR);

        rgPay = (MyRadioGroup) findViewById(R.id.rg_pay);
        rgPay.setOnCheckedChangeListener(this);
        // mPackage must be non-null and at least three characters long, or substring throws; the
        // price is everything but its last three characters, e.g. "100abc" gives "100".
        int end = mPackage.length()-3;
        mPay = mPackage.substring(0,end);
        // A package of exactly three characters yields an empty string, which falls back to "0".
        if(TextUtils.isEmpty(mPay)){
            mPay = "0";
        }
        // Keeps the undiscounted price so coupon math never stacks on an already reduced mPay.
        mFullPay = mPay;
        rbYue = (RadioButton) findViewById(R.id.rb_yue);
        rbYue.setText(generatePayStr(mPay,1));
        rbWechat = (RadioButton) findViewById(R.id.rb_wechat);
        rbWechat.setText(generatePayStr(mPay,2));
        rbZhi = (RadioButton) findViewById(R.id.rb_zhi);
        rbZhi.setText(generatePayStr(mPay,3));
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        ivHead.setImageResource(R.drawable.luffy);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(doc_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        // Any other mType leaves the layout's default text in tvType.
        switch (mType){
            case 1:
                tvType.setText("单次咨询");
                break;
            case 2:
                tvType.setText("包周咨询");
                break;
            case 3:
                tvType.setText("包月咨询");
                break;
        }

        tvPrice = (TextView) findViewById(R.id.tv_price);
        // Shows the full package string; it is not updated when a coupon lowers mPay.
        tvPrice.setText(mPackage);
        btBuy = (Button) findViewById(R.id.bt_buy);
        btBuy.setOnClickListener(this);
        mRlCoupons = (RelativeLayout) findViewById(R.id.ll_coupons);
        mRlCoupons.setOnClickListener(this);
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag){
            case VIDEO_LIST:
                map.put(VIDEOINDEX,10);
                break;
            case SIGN_GET_MONEY:
                map.put(PAT_ID, CCPAppManager.getClientUser().getUserId());
                break;
            case SIGN_ORDER:
                map.put(DOC_ID,doc_id);
                // pat_id is only set in onClick just before the request, so these branches rely on
                // that order.
                map.put(PAT_ID,pat_id);
                map.put(MPACKAGE,mPackage);
                map.put(COUPONS_ID,coupons_id);
                map.put(PAY_MONEY,mPay);
                break;
            case SIGN_ALI_PAY:
                map.put(DOC_ID,doc_id);
                map.put(PAT_ID,pat_id);
                map.put(MPACKAGE,mPackage);
                map.put(COUPONS_ID,coupons_id);
                map.put(PAY_MONEY,mPay);
                map.put(PAY_TYPE,mPayType);
                break;
            case SIGN_BALCANE_PAY:
                map.put(DOC_ID,doc_id);
                map.put(PAT_ID,pat_id);
                map.put(MPACKAGE,mPackage);
                map.put(COUPONS_ID,coupons_id);
                map.put(PAY_MONEY,mPay);
                map.put(PAY_TYPE,mPayType);
                break;

        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if(result != null){
            try {
                JSONObject json = new JSONObject(result.toString());
                if(callBackFlag==SIGN_GET_MONEY){
                    String status = json.getString("status");
                    if(status.equals("0")){
                        // 失败
                        LogUtil.e("status->0");
                    }else if(status.equals("1")){
                        // On status "1" the message field carries the balance, stored as a string
                        // for the later Integer.valueOf check.
                        mMoney = json.getString("message");
                    }
                }else if(callBackFlag==SIGN_ORDER){
                    String status = json.getString("status");
                    if(status.equals("1")){
                        String orderid = json.getString("message");
                        // The order already exists on the server here, yet an empty doc_id returns
                        // quietly without opening the chat.
                        if(doc_id==null||doc_id.length()<=0) return;
                        Intent intent= new Intent(this, ChattingActivity.class);
                        intent.putExtra("recipients", doc_id);
                        intent.putExtra("contact_user", doc_name);
                        intent.putExtra("order_id", orderid);
                        intent.putExtra("order_end_time", "0");
                        intent.putExtra("doc_avator", doc_avator);
                        startActivity(intent);
                        this.finish();
                    }
                }else if(callBackFlag == SIGN_BALCANE_PAY){
                    // Any status other than "1" shows the server message and stays on this screen.
                    if(!json.getString("status").equals("1")){
                        ToastUtil.showMessage(json.getString("message"));
                        return;
                    }
                    String orderid = json.getString("message");
                    if(doc_id==null||doc_id.length()<=0) return;
                    Intent intent= new Intent(this, ChattingActivity.class);
                    intent.putExtra("recipients", doc_id);
                    intent.putExtra("contact_user", doc_name);
                    intent.putExtra("order_id", orderid);
                    intent.putExtra("order_end_time", "0");
                    intent.putExtra("doc_avator", doc_avator);
                    startActivity(intent);
                    this.finish();
                }else if(callBackFlag == SIGN_ALI_PAY){
                    // Copies the signed Alipay order fields from the reply; only the order number
                    // is kept in a field.
                    AliPayItem payItem = new AliPayItem();
                    payItem.describe = json.getString("describe");
                    payItem.panter_id = json.getString("panter_id");
                    payItem.order_num = json.getString("order_num");
                    payItem.price = json.getString("price");
                    payItem.sign = json.getString("sign");
                    payItem.title = json.getString("title");
                    json.getString("status");
                    mOrderNum = payItem.order_num;
                }
            } catch (Exception e) {
                UtilLog.e("", e.toString());
                ToastUtil.showMessage("数据异常");
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }

    private String mPay;
    // 未用优惠券时的价格: 再选一张优惠券时从它算起
    private String mFullPay;
    @Override
    public void onClick(View v) {
       int id = v.getId();
        switch (id){
            case R.id.ll_coupons:
                startCouponsListAction(CCPAppManager.getClientUser().getUserId());
                break;
            case R.id.bt_buy:
                if(mPayType == 0){
                    // Both strings must parse as integers or NumberFormatException escapes
                    // onClick; e.g. mMoney "50" and mPay "80" give -30, so the toast is shown and
                    // nothing is sent.
                    int res = (Integer.valueOf(mMoney)-Integer.valueOf(mPay));
                    if(res<0){
                        ToastUtil.showMessage("余额不足,请选择其他方式支付~");
                        return;
                    }
                    pat_id = CCPAppManager.getClientUser().getUserId();
                    mPatientServer.balcanePay(REQUEST_TAG_BALCANE_PAY,SIGN_BALCANE_PAY,"");
                }else if(mPayType == 2){
                    pat_id = CCPAppManager.getClientUser().getUserId();
                    mPatientServer.startOrder(REQUEST_TAG_ORDER,SIGN_ORDER,"");
                }else if(mPayType == 1){
                    pat_id = CCPAppManager.getClientUser().getUserId();
                    mPatientServer.aliPay(REQUEST_TAG_ALI_PAY,SIGN_ALI_PAY,"");
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Reuses SIGN_BALCANE_PAY as the request code; onActivityResult ignores request codes.
     */
    public void startCouponsListAction(String id) {
        Intent intent = new Intent(this, CouponsListActivity.class);
        intent.putExtra(PAT_ID,id);
        startActivityForResult(intent, SIGN_BALCANE_PAY);
    }

    /**
     * type 1, 2 and 3 label balance, WeChat and Alipay; any other type yields "". These numbers
     * differ from mPayType values.
     */
    public String generatePayStr(String price,int type){
        String resStr = "";
        // An empty or null price is shown as 0.
        if(TextUtils.isEmpty(price)) price = "0";
        switch (type){
            case 1:
                resStr = "余额支付"+price+"元";
                break;
            case 2:
                resStr = "微信支付"+price+"元";
                break;
            case 3:
                resStr = "支付宝支付"+price+"元";
                break;
        }
        return resStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches only on resultCode, so any activity that returns RESULT_OK is read as a coupon
        // pick and must supply COUPONS_ID and COUPONS_VALUE.
        switch (resultCode) {

            // 如果返回码是可以用的
            case RESULT_OK:
                Bundle b = data.getExtras(); //data为优惠券列表回传的Intent
                coupons_id = b.getString(COUPONS_ID);
                coupons_value = b.getString(COUPONS_VALUE);
                if(TextUtils.isEmpty(mPay)) return;
                // Price is mFullPay minus the coupon value, e.g. 100 - 30 = 70; a 120 coupon on
                // 100 gives -20, which is clamped to 0.
                int tmpPrice = (Integer.valueOf(mFullPay)-Integer.valueOf(coupons_value));
                if(tmpPrice<0){
                    tmpPrice = 0;
                }
                // mPay is what onParams sends as pay_money and what the balance check compares.
                mPay = String.valueOf(tmpPrice);
                String sPrice = String.valueOf(tmpPrice);
                rbYue.setText(generatePayStr(sPrice,1));
                rbWechat.setText(generatePayStr(sPrice, 2));
                rbZhi.setText(generatePayStr(sPrice, 3));

                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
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
