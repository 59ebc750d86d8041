/*
 * Lets a doctor view and change three service prices, per session, per week and per month.
 * onCreate asks DoctorServer for the current prices under a flag. onParams supplies the parameters
 * for that flag, and onSuccess fills the fields, the allowed-range labels and the switches from
 * the reply. Each switch enables or disables its field and sets the matching off flag. Confirm
 * runs getEtValue, which checks every enabled price against its range and adds the unit, then
 * sends the save request, whose parameters also come from onParams; a save reply with status 0 or
 * 1 closes the screen.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.switchbutton.SwitchButton;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PriceManageActivity extends ECSuperActivity implements View.OnClickListener {
	private DoctorServer mDoctorServer;
	private final int SIGN_GET_PRICE_SET = 110; //设置服务定价
	private final int SIGN_GET_CURRENT_PRICE = 111; //获取当前定价
	public final static String DOC_ID = "doc_id";
	public final static String ONE_TIME = "one_time";
	public final static String ONE_WEEK = "one_week";
	public final static String ONE_MONTH = "one_month";

	/**
	 * Each tag is the simple class name plus 0 or 1, so the save and current-price requests carry
	 * different tags.
	 */
	private final String REQUEST_TAG_PRICE_SET = PriceManageActivity.class.getSimpleName()+0;
	private final String REQUEST_TAG_CURRENT_PRICE = PriceManageActivity.class.getSimpleName()+1;

	private SwitchButton sbOnce;
	private SwitchButton sbWeek;
	private SwitchButton sbMonth;

	private TextView tvOnceField;
	private TextView tvWeekField;
	private TextView tvMonthField;

	private EditText etOnce;
	private EditText etWeek;
	private EditText etMonth;

	private Button bt_ok;

	/**
	 * True means the matching switch is off and the price is not
	 * offered. False means the switch is on and its field must pass the range checks.
	 */
	private boolean isOnceOff = false;
	private boolean isWeekOff = false;
	private boolean isMonthOff = false;

	private boolean bOneCheck = false;
	private boolean bWeekCheck = false;
	private boolean bMonthCheck = false;

	/**
	 * Price strings sent on save, each the number plus its unit suffix, e.g. "50元/次", or empty for
	 * a switched-off price.
	 */
	private String one_time;
	private String one_week;
	private String one_month;

	/**
	 * Allowed ranges from the current-price reply, in the form "low~high"; getEtValue splits them
	 * on the tilde, so confirm depends on that reply having arrived.
	 */
	private String once_field;
	private String week_field;
	private String month_field;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1,
				null, null, "服务定价", null, this);
		getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
		getTopBarView().getLeftButton()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mDoctorServer = new DoctorServer(this);
		// Sent before initView runs; the onSuccess handling for this flag writes into the views
		// that initView looks up.
		mDoctorServer.docGetPrice(REQUEST_TAG_CURRENT_PRICE,SIGN_GET_CURRENT_PRICE,"");
		initView();
	}

	public void initView() {
		sbOnce = (SwitchButton) findViewById(R.id.sb_once);
		sbWeek = (SwitchButton) findViewById(R.id.sb_week);
		sbMonth = (SwitchButton) findViewById(R.id.sb_month);

		sbOnce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning a switch on re-enables its field and caches the current text with its
				// unit; getEtValue rereads the field on confirm, so this cached value is replaced
				// before any save.
				if(isChecked) {
					isOnceOff = false;
					etOnce.setEnabled(true);
					one_time = etOnce.getText().toString()+"元/次";
					etOnce.setBackground(getResources().getDrawable(R.drawable.et_bk_sel));
				}else {
					isOnceOff = true;
					etOnce.setEnabled(false);
					etOnce.setBackground(getResources().getDrawable(R.drawable.et_bk_unsel));
				}
			}
		});

		sbWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					isWeekOff = false;
					etWeek.setEnabled(true);
					one_week = etWeek.getText().toString()+"元/周";
					etWeek.setBackground(getResources().getDrawable(R.drawable.et_bk_sel));
				}else {
					isWeekOff = true;
					etWeek.setEnabled(false);
					etWeek.setBackground(getResources().getDrawable(R.drawable.et_bk_unsel));
				}
			}
		});

		sbMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					isMonthOff = false;
					etMonth.setEnabled(true);
					one_month = etMonth.getText().toString()+"元/月";
					etMonth.setBackground(getResources().getDrawable(R.drawable.et_bk_sel));
				}else {
					isMonthOff = true;
					etMonth.setEnabled(false);
					etMonth.setBackground(getResources().getDrawable(R.drawable.et_bk_unsel));
				}
			}
		});

		tvOnceField = (TextView) findViewById(R.id.tv_once_field);
		tvWeekField = (TextView) findViewById(R.id.tv_week_field);
		tvMonthField = (TextView) findViewById(R.id.tv_month_field);

		etOnce = (EditText) findViewById(R.id.et_once);
		etWeek = (EditText) findViewById(R.id.et_week);
		etMonth = (EditText) findViewById(R.id.et_month);

		bt_ok = (Button)findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save request goes out only when every enabled price passes getEtValue; a
				// failed check leaves the screen open after a toast.
				if(getEtValue()) {
					mDoctorServer.docPriceSet(REQUEST_TAG_PRICE_SET,SIGN_GET_PRICE_SET,"");
				}
			}
		});
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_price_manage;
	}

	/**
	 * Returns false at the first enabled price that is empty or outside its range, after a toast,
	 * so fields checked before it may already carry the unit suffix. Bounds are inclusive: with
	 * range "10~200", 10 and 200 pass, while 9 and 201 fail.
	 */
	private boolean getEtValue() {

		if(!isOnceOff) {
			one_time = etOnce.getText().toString();
			if(TextUtils.isEmpty(one_time)) {
				one_time = "";
				ToastUtil.showMessage("你的单次定价不符合规定范围");
				return false;
			}
			// For "10~200" this gives range[0] = "10" and range[1] = "200"; both are parsed as
			// integers, as is the entered text.
			String[] range = once_field.split("~");

			if(Integer.valueOf(one_time) < Integer.valueOf(range[0])) {
				ToastUtil.showMessage("你的单次定价不符合规定范围");
				return false;
			}
			if(Integer.valueOf(one_time) > Integer.valueOf(range[1])) {
				ToastUtil.showMessage("你的单次定价不符合规定范围");
				return false;
			}
			// The unit is added only after both checks pass, so an entry of "50" is stored as
			// "50元/次" for onParams to send.
			one_time = one_time+"元/次";
		}
		if(!isWeekOff) {
			one_week = etWeek.getText().toString();
			if(TextUtils.isEmpty(one_week)) {
				one_week = "";
				ToastUtil.showMessage("你的包周定价不符合规定范围");
				return false;
			}
			String[] range = week_field.split("~");

			if(Integer.valueOf(one_week) < Integer.valueOf(range[0])) {
				ToastUtil.showMessage("你的包周定价不符合规定范围");
				return false;
			}
			if(Integer.valueOf(one_week) > Integer.valueOf(range[1])) {
				ToastUtil.showMessage("你的包周定价不符合规定范围");
				return false;
			}
			one_week = one_week+"元/周";
		}
		if(!isMonthOff) {
			one_month = etMonth.getText().toString();
			if(TextUtils.isEmpty(one_month)) {
				one_month = "";
				ToastUtil.showMessage("你的包月定价不符合规定范围");
				return false;
			}
			String[] range = month_field.split("~");
			if(Integer.valueOf(one_month) < Integer.valueOf(range[0])) {
				ToastUtil.showMessage("你的包月定价不符合规定范围");
				return false;
			}
			if(Integer.valueOf(one_month) > Integer.valueOf(range[1])) {
				ToastUtil.showMessage("你的包月定价不符合规定范围");
				return false;
			}
			one_month = one_month+"元/月";
		}
		return true;
	}

	@Override
	public Map<String, Object> onParams(int paramFlag) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (paramFlag) {
			case SIGN_GET_PRICE_SET:
				// Cleared here because the switch listener only raises the flag, so one_time may
				// still hold an earlier value.
				if(isOnceOff) {
					one_time = "";
				}
				if(isWeekOff) {
					one_week = "";
				}
				if(isMonthOff) {
					one_month = "";
				}
				map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
				map.put(ONE_TIME,one_time);
				map.put(ONE_WEEK,one_week);
				map.put(ONE_MONTH,one_month);
				break;
			case SIGN_GET_CURRENT_PRICE:
				map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
		}
		return map;
	}

	@Override
	public void onSuccess(Object result, int callBackFlag, boolean dataType) {
		super.onSuccess(result,callBackFlag,dataType);
		if(result != null) {
			try {
				JSONObject json = new JSONObject(result.toString());
				String status = json.getString("status");
				// For the save, status "0" closes the screen quietly and "1" shows the server
				// message first; any other status leaves the screen open.
				if(callBackFlag == SIGN_GET_PRICE_SET) {
					if(status.equals("0")) {
						finish();
						LogUtil.e("status->0");
					}
					else if(status.equals("1")) {
						String message = json.getString("message");
						ToastUtil.showMessage(message);
						finish();
					}
				} else if (callBackFlag == SIGN_GET_CURRENT_PRICE) {
					// The "message" value is itself a JSON string that holds the stored prices and
					// the ranges.
					String message = json.getString("message");
					JSONObject jsonobj = new JSONObject(message);
					String once = jsonobj.getString("one_time");
					String week = jsonobj.getString("one_week");
					String month = jsonobj.getString("one_month");
					once_field = jsonobj.getString("once");
					week_field = jsonobj.getString("week");
					month_field = jsonobj.getString("month");
					one_time = once;
					one_week = week;
					one_month = month;
					// Stored prices end with a three-character unit, so "50元/次" (5 chars) becomes
					// "50". Any value of 3 or more chars loses its last three, so "元/次" becomes ""
					// and turns the switch off below; shorter values stay as they are.
					if(once.length() > 2) {
						once = once.substring(0,once.length()-3);
					}
					if(week.length() > 2) {
						week = week.substring(0,week.length()-3);
					}
					if(month.length() > 2) {
						month = month.substring(0,month.length()-3);
					}

					tvOnceField.setText("("+once_field+")");
					tvWeekField.setText("("+week_field+")");
					tvMonthField.setText("("+month_field+")");

					// The fields are filled before the switches are set, so a switch listener that
					// runs during setChecked caches the new text.
					etOnce.setText(once);
					etWeek.setText(week);
					etMonth.setText(month);

					// The off flag is set here as well as in the listener, so it matches the
					// switch whether or not setChecked triggers the listener.
					if(TextUtils.isEmpty(week)) {
						sbWeek.setChecked(false);
						isWeekOff = true;
					}
					else {
						sbWeek.setChecked(true);
						isWeekOff = false;
					}

					if(TextUtils.isEmpty(once)) {
						sbOnce.setChecked(false);
						isOnceOff = true;
					}
					else {
						sbOnce.setChecked(true);
						isOnceOff = false;
					}

					if(TextUtils.isEmpty(month)) {
						sbMonth.setChecked(false);
						isMonthOff = true;
					}
					else {
						sbMonth.setChecked(true);
						isMonthOff = false;
					}
				}
			} catch (Exception e) {
				// Any parse error, such as a missing key, is logged and closes the screen, for
				// either request.
				UtilLog.e("",e.toString());
				finish();
			}
		}
	}

	@Override
	public void onFailure(Exception error, int callBackFlag) {
		super.onFailure(error,callBackFlag);
		// A timeout of a save keeps the screen open for a retry. Any other failure closes it, as
		// confirm can't check the prices without the ranges the current-price reply brings.
		if (error instanceof TimeoutError) {
			ToastUtil.showMessage("请求超时,请稍后重试...");
		}
		if (!(error instanceof TimeoutError) || callBackFlag == SIGN_GET_CURRENT_PRICE) {
			finish();
		}
	}

	/**
	 * Click listener given to the top bar; only the btn_back id is handled, and it closes the
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}
}
