/*
 * Sends free-text feedback from the doctor to the server. The commit button copies the text into a
 * field, starts the DoctorServer request and shows a progress dialog; onParams then supplies
 * doc_id and that text under the same sign. Every outcome (reply, parse error, failure) dismisses
 * the dialog, and the server's message is shown as a toast.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SuggestionActivity extends ECSuperActivity implements View.OnClickListener{
	/**
	 * 专家id
	 */
	public  static  final String DOC_ID = "doc_id";
	/**
	 * 专家接诊意见反馈内容
	 */
	public  static  final String CONTETN = "content";
	/**
	 * Shared key between the request in onClick, the map in onParams and the branch in onSuccess.
	 */
	private final int SIGN_FREEDBAKC = 10;
	private final String REQUEST_TAG_FREEDBAKC=BuyActitvity.class.getSimpleName()+"0";
	private DoctorServer mDoctorServer;
	private EditText et_context;
	private ECProgressDialog mPostingdialog;
	private Button btCommit;
	private String doc_id;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left,-1, null,null, "意见反馈", null, this);
		getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
		getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		mDoctorServer=new DoctorServer(this);
		// doc_id is read once at creation and sent with every feedback request.
		doc_id= CCPAppManager.getClientUser().getUserId();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}
	public void initView(){
	btCommit=(Button)findViewById(R.id.bt_commit);
		btCommit.setOnClickListener(this);
		et_context=(EditText)findViewById(R.id.et_context);
	}
	/**
	 * Nulling the field makes later calls no-ops, since success, parse error and failure all call
	 * it.
	 */
	private void dismissPostingDialog() {
		if (mPostingdialog == null || !mPostingdialog.isShowing()) {
			return;
		}
		mPostingdialog.dismiss();
		mPostingdialog = null;
	}
	@Override
	public Map<String, Object> onParams(int paramFlag) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (paramFlag) {
			case SIGN_FREEDBAKC:
				map.put(DOC_ID, doc_id);
				// content is the text captured in onClick when the request was started; it may be
				// empty.
				map.put(CONTETN, content);
				break;
		}
		return map;
	}
	@Override
	public void onSuccess(Object result, int callBackFlag, boolean dataType) {
		super.onSuccess(result, callBackFlag, dataType);
		if(result!=null){
			try {
				JSONObject json = new JSONObject(result.toString());
				if(callBackFlag==SIGN_FREEDBAKC){
					String code = json.getString("status");
					String message = json.getString("message");
					// Both status outcomes do the same thing: toast the server's message and
					// dismiss the dialog.
					if(code.equals("1")){
						ToastUtil.showMessage(message);
						dismissPostingDialog();

					} else{
						ToastUtil.showMessage(message);
						dismissPostingDialog();
					}

				}
			} catch (Exception e) {
				UtilLog.e("", e.toString());
				dismissPostingDialog();
			}
		}
	}

	@Override
	public void onFailure(Exception error, int callBackFlag) {
		super.onFailure(error, callBackFlag);
		// Any failure closes the dialog without a toast.
		dismissPostingDialog();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.bt_commit:
				// The text must be stored before the request because onParams reads it from this
				// field.
				content = et_context.getText().toString();
				mDoctorServer.docSuggestion(REQUEST_TAG_FREEDBAKC, SIGN_FREEDBAKC, "");
				mPostingdialog = new ECProgressDialog(SuggestionActivity.this, "正在提交,请稍候...");
				mPostingdialog.show();
				break;
			case R.id.btn_back:
				finish();
				break;


		}
	}
}
