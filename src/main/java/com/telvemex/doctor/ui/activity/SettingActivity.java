/*
 * Hosts the doctor's settings screen: it mirrors two server-side switches (accepting consultations
 * and the message sound), offers cache clearing, an update check, links to other pages and logout.
 * Requests go out through a DoctorServer with a numeric sign; onParams builds each request's
 * parameters for that sign, and onSuccess/onFailure branch on the same sign. A version reply flows
 * through showUpdateApp into a dialog and then downLoadApk, which enqueues the download and
 * registers a receiver that opens the installer. Logout shows a progress dialog and waits for the
 * logout broadcast handled in handleReceiver.
 */
package com.telvemex.doctor.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.dialog.ECAlertDialog;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilJson;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.utils.UtilSdk;
import com.telvemex.doctor.common.view.SettingItem;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.File;
import java.io.InvalidClassException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * desction:app设置页面
 */
public class SettingActivity extends ECSuperActivity implements View.OnClickListener,Handler.Callback {
	/**
	 * 专家接诊id
	 */
	 public  static  final String DOC_ID = "doc_id";
	/**
	 *接诊设置类型
	 */
	 public  static  final String TYPE = "type";
	/**
	 * 专家语音设置
	 */
	 public  static  final String SOUND = "sound";
	/**
	 * Each sign is the key shared by the request call, the parameter map in onParams and the
	 * result branch in onSuccess/onFailure, so the values must stay distinct.
	 */
	private final int SIGN_OPENCOOPERATION = 11; // 查询是否接诊
	private final int SIGN_SETCOOPERATION = 12; // 设置是否接诊
	private final int SIGN_OPENMSGSOUND=13;// 是否打开消息提示音
	private final int SIGN_SETMSGSOUND=14;// 设置消息提示音
	private final int SIGN_GET_VERSION=10;//获取版本
	/**
	 * Tags are passed as the first argument to the DoctorServer call, paired with the sign of the
	 * same request.
	 */
	private final String REQUEST_TAG_GET_VERSION=LauncherActivity.class.getSimpleName()+"0";
	private final String REQUEST_TAG_OPENCOOPERATION=BuyActitvity.class.getSimpleName()+"1";
	private final String REQUEST_TAG_SETCOOPERATION=BuyActitvity.class.getSimpleName()+"2";
	private final String REQUEST_TAG_OPENMSGSOUND=BuyActitvity.class.getSimpleName()+"3";
	private final String REQUEST_TAG_SETMSGSOUND=BuyActitvity.class.getSimpleName()+"4";
	private RelativeLayout rlClean, rlUpdate,rlService, rlSuggestion,rlAbout;
	private ECProgressDialog mPostingdialog;
	private SettingItem mSettingSound;
	private SettingItem mSettingShake;
	private SettingItem mSettingAccept;
	private TextView tvLoginOut;
	private Uri uri;
	private DownloadManager downloadManager;
	private DownloadCompleteReceiver receiver;
	private DoctorServer mDoctorServer;
	/**
	 * Used only to delay dialog work by 2000 ms on the cache and update rows.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Public and static: set to true whenever showUpdateApp finds a higher remote version, and
	 * never reset in this class.
	 */
	public  static  boolean bVersion=false;
	private String doc_id;
	/**
	 * 0 selects the full logout branch in handleReceiver (dismiss dialog, unInitial, clear
	 * auto-register); 1 writes the fully-exit preference instead. The logout dialog always sets 0
	 * before logging out.
	 */
	private int mExitType = 0;
	private boolean isOpen=false;
	/**
	 * Hold the last "1"/"0" value sent; onParams recomputes them from the switch state on every
	 * request.
	 */
	private String selType="1";
	private String selSound="1";
	private BaseAnimatorSet mBasIn;
	private BaseAnimatorSet mBasOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, "设置", null,this);
		getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
		getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Views must exist before the two status queries go out, because their replies set the
		// accept and sound switches in onSuccess.
		initView();
		mDoctorServer=new DoctorServer(this);
		 // doc_id is read here and sent by onParams with every request except the version check.
		 doc_id= CCPAppManager.getClientUser().getUserId();
	    mDoctorServer.docOpenCooperation(REQUEST_TAG_OPENCOOPERATION,SIGN_OPENCOOPERATION,"");
		mDoctorServer.docShowMsgSound(REQUEST_TAG_OPENMSGSOUND,SIGN_OPENMSGSOUND,"");
		}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	/**
	 * Type 0 flips the sound switch, type 2 flips the accept switch; each then sends the new state
	 * to the server. A null item makes the call a no-op.
	 */
	protected void updateNewMsgNotification(int type) {
		 try {
		if (type == 0 ) {
			if (mSettingSound == null) {
				return;
			}
			// The switch is flipped before the request because onParams derives the "sound" value
			// from isChecked.
			mSettingSound.toggle();
			 mDoctorServer.docSetMsgSound(REQUEST_TAG_SETMSGSOUND,SIGN_SETMSGSOUND,"");
			// The sound choice is also kept locally, unlike the accept switch, which exists only
			// on the server.
			ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND, mSettingSound.isChecked(), true);
		} else if (type == 1) {
			if (mSettingShake == null) {
				return;
			}
			mSettingShake.toggle();
			ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE, mSettingShake.isChecked(), true);
		}
		 if (type == 2) {
			 if (mSettingAccept == null) {
				 return;
			 }
			 mSettingAccept.toggle();
			 mDoctorServer.docSetCooperation(REQUEST_TAG_SETCOOPERATION,SIGN_SETCOOPERATION,"");

		 }
		 }  catch (InvalidClassException e) {
			e.printStackTrace();
	   }
	}
	private void initView(){
        rlClean=(RelativeLayout)findViewById(R.id.rl_clean);
		rlClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cache clearing only shows this dialog for 2 seconds and dismisses it; nothing
				// else is cleared here.
				mPostingdialog = new ECProgressDialog(SettingActivity.this, "正在清除缓存...");
				mPostingdialog.show();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissPostingDialog();
					}
				}, 2000);
			}
		});
		rlUpdate=(RelativeLayout)findViewById(R.id.rl_update);
		rlUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up through the delay and the request; showUpdateApp or
				// onFailure for SIGN_GET_VERSION dismisses it.
				mPostingdialog = new ECProgressDialog(SettingActivity.this, "正在检查更新...");
				mPostingdialog.show();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mDoctorServer.getVersion(REQUEST_TAG_GET_VERSION,SIGN_GET_VERSION,"");
					}
				}, 2000);

			}
		});
		rlService=(RelativeLayout)findViewById(R.id.rl_serevice);
		rlService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingActivity.this,ServiceTermActivity.class);
				startActivity(intent);
			}
		});
		rlSuggestion=(RelativeLayout)findViewById(R.id.rl_suggestion);
		rlSuggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingActivity.this,SuggestionActivity.class);
				startActivity(intent);
			}
		});
		rlAbout=(RelativeLayout)findViewById(R.id.rl_about);
		rlAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingActivity.this,AboutUsActivity.class);
				startActivity(intent);
			}
		});
		mSettingSound = (SettingItem) findViewById(R.id.settings_new_msg_sound);
		mSettingSound.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateNewMsgNotification(0);
			}
		});
		mSettingAccept = (SettingItem) findViewById(R.id.settings_accept);
		mSettingAccept.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateNewMsgNotification(2);
			}
		});

		tvLoginOut =(TextView)findViewById(R.id.tv_login_out);
		tvLoginOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button is wired; it forces the full logout path by resetting
				// mExitType.
				ECAlertDialog buildAlert = ECAlertDialog.buildAlert(SettingActivity.this, R.string.settings_logout_tips, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mExitType = 0;
						handleLogout(false);
					}
				});
				buildAlert.setTitle(R.string.settings_logout);
				buildAlert.show();
			}
		});
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		final String action = intent.getAction();
		if (SDKCoreHelper.ACTION_LOGOUT.equals(action)) {
			try {
				Intent outIntent = new Intent(this,LauncherActivity.class);
				// CLEAR_TOP clears any launcher activities above the existing one, so returning
				// from login does not come back to settings.
				outIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (mExitType == 1) { // 彻底退出
					ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, true, true);
					startActivity(outIntent);
					finish();
				} else {
					dismissPostingDialog();
					// 走完整的注销流程
					ECDevice.unInitial();
					// 退出刷新当前的账号
					ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
					startActivity(outIntent);
					finish();
				}
			} catch (InvalidClassException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Nulling the field makes repeat calls no-ops, so success and failure paths can both call it.
	 */
	private void dismissPostingDialog() {
		if (mPostingdialog == null || !mPostingdialog.isShowing()) {
			return;
		}
		mPostingdialog.dismiss();
		mPostingdialog = null;
	}
	/**
	 * The progress dialog is left up until the logout broadcast reaches handleReceiver, which
	 * dismisses it.
	 */
	private void handleLogout(boolean isNotice) {
		mPostingdialog = new ECProgressDialog(this, R.string.posting_logout);
		mPostingdialog.show();
		SDKCoreHelper.logout(isNotice);
	}
	@Override
	public Map<String, Object> onParams(int paramFlag) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (paramFlag){
			case SIGN_OPENCOOPERATION:
				map.put(DOC_ID, doc_id);
				break;
			case SIGN_SETCOOPERATION:
				map.put(DOC_ID, doc_id);
				// Reads the already-toggled switch: checked sends type "1", unchecked sends "0".
				if(mSettingAccept.isChecked())
				{
					selType="1";
				}else
				{
					selType="0";
				}
				map.put(TYPE, selType);
				break;
			case SIGN_OPENMSGSOUND:
				map.put(DOC_ID, doc_id);
				break;
			case SIGN_SETMSGSOUND:
				map.put(DOC_ID, doc_id);
				if(mSettingSound.isChecked())
				{
					selSound="1";
				}else
				{
					selSound="0";
				}
				map.put(SOUND, selSound);
				break;
			case SIGN_GET_VERSION:
				// The version check carries only type "1" and no doc_id.
				map.put(TYPE, "1");
				break;
		}
		return map;
	}
	@Override
	public void onSuccess(Object result, int callBackFlag, boolean dataType) {
		super.onSuccess(result, callBackFlag, dataType);
		if(result!=null ){
			try {
				JSONObject json = new JSONObject(result.toString());
				if(callBackFlag==SIGN_OPENCOOPERATION){
					String strObj = json.getString("message");
					String status = json.getString("status");
                  // Here "message" is itself a JSON string whose "type" of "1" turns the accept
                  // switch on; any other value turns it off.
                  JSONObject  jsonObj=new JSONObject(strObj);
					String strtype=jsonObj.getString("type");
					if (strtype.equals("1")) {
						mSettingAccept.setChecked(true);
					}else{
						mSettingAccept.setChecked(false);
					}
				}else if(callBackFlag==SIGN_SETCOOPERATION){
					String msg = json.getString("message");
					ToastUtil.showMessage(msg);
				}else if(callBackFlag==SIGN_OPENMSGSOUND){
					String msg = json.getString("message");
					String status = json.getString("status");
					// For the sound query "message" holds the flag directly, "1" meaning on.
					if (msg.equals("1")) {
						mSettingSound.setChecked(true);
					}else{
						mSettingSound.setChecked(false);
					}
				}else if(callBackFlag==SIGN_SETMSGSOUND){

				}
				else if(callBackFlag==SIGN_GET_VERSION){
					showUpdateApp(result.toString());
				}
			} catch (Exception e) {
				// Missing keys or bad JSON land here; the exception is only logged and the
				// switches keep their current state.
				UtilLog.e("", e.toString());
			}
		}
	}

	@Override
	public void onFailure(Exception error, int callBackFlag) {
		super.onFailure(error, callBackFlag);
		// Only the version check dismisses the dialog on failure; a failed toggle request leaves
		// the switch in its flipped state.
		if (callBackFlag == SIGN_GET_VERSION) {
			dismissPostingDialog();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		return false;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Non-static so it can reach the outer downloadManager and startActivity.
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// Whatever id the broadcast carries (-1 if absent) is resolved to a file Uri and
				// handed to the installer.
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);

				installAPK(downloadManager.getUriForDownloadedFile(downId));
			}

		}
		private void installAPK(Uri apkUri) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(apkUri,
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	/**
	 * The first button only closes the dialog; the second closes it and downloads from the uri
	 * field set by showUpdateApp.
	 */
	private void NormalDialogStyleTwo(String title, String content) {
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content(content)
				.style(1).titleTextSize(23)
				.showAnim(mBasIn)
				.dismissAnim(mBasOut)
				.show();
		dialog.setTitle(title);
		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				},
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
						downLoadApk(uri);
					}
				});
	}
	/**
	 * Reads "message.content", "message.is_update", "message.version" and the top-level "url".
	 * is_update "1" always prompts an upgrade; otherwise the local and remote versions are
	 * compared part by part.
	 */
	private void showUpdateApp(String result){
		dismissPostingDialog();
		boolean trueJsonString=UtilJson.isTrueJsonString(result);
			try {
				if(trueJsonString){
				JSONObject json = new JSONObject(result);
					JSONObject obj = json.getJSONObject("message");
					String content = obj.getString("content");
					String  is_update= obj.getString("is_update");
					String   version= obj.getString("version");
					String url = json.getString("url");
					if(url!=null) {
						uri = Uri.parse(url);
						//当前的版本号
						String currentVersion = UtilSdk.getVersionName(this);
						if(currentVersion!=null){
							//获取当前版本号的数组
							String[] currentVersionArr =currentVersion.split("\\.");
							//获取最新版本号的数组
							String[] newVersionArr =version.split("\\.");
							// The forced prompt skips the version comparison and does not set
							// bVersion.
							if(is_update.equals("1")){
								final SweetAlertDialog sd = new SweetAlertDialog(this);
								sd.setCancelable(true);
								sd.setTitleText("提示");
								sd.setContentText("有新版本,请升级!");
								sd.setCanceledOnTouchOutside(false);
								sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										downLoadApk(uri);
										sd.dismiss();
									}
								});
								sd.show();
							}else  if(Integer.valueOf(currentVersionArr[0]) <Integer.valueOf(newVersionArr[0])){
								bVersion=true;
								NormalDialogStyleTwo("有新版本", "版本号：" + version);
							}else if(Integer.valueOf(currentVersionArr[0]) ==Integer.valueOf(newVersionArr[0]) ){
								if(Integer.valueOf(currentVersionArr[1]) <Integer.valueOf(newVersionArr[1])){
									bVersion=true;
									NormalDialogStyleTwo("有新版本", "版本号：" + version);
								}else if(Integer.valueOf(currentVersionArr[1]) ==Integer.valueOf(newVersionArr[1]) ){
									if(Integer.valueOf(currentVersionArr[2]) <Integer.valueOf(newVersionArr[2])){
										bVersion=true;
										NormalDialogStyleTwo("有新版本", "版本号：" + version);
									}else{
										new SweetAlertDialog(this)
												.setTitleText("刚刚更新")
												.setContentText("已经是最新版本")
												.show();
									}
								}else{
									new SweetAlertDialog(this)
											.setTitleText("刚刚更新")
											.setContentText("已经是最新版本")
											.show();
								}
							}else{
								new SweetAlertDialog(this)
										.setTitleText("刚刚更新")
										.setContentText("已经是最新版本")
										.show();
							}
						}
					}
				}
			}catch (Exception e){
				new SweetAlertDialog(this)
						.setTitleText("刚刚更新")
						.setContentText("已经是最新版本")
						.show();
			}
	}
	/**
	 * The fixed file name lets the existence check and the download request target the same path.
	 */
	private void downLoadApk(Uri uri) {
		// 下载前删除旧版本
		File apkFile = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
						+ File.separator
						+ "WuqlPatient" + ".apk");
		if (apkFile.exists()) {
			apkFile.delete();
		}

		// 只留一个接收器: 一次下载完成只安装一次
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new DownloadCompleteReceiver();
		// The manager is kept in a field because the receiver resolves the finished download
		// through it.
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "WuqlPatient"
				+ ".apk");
		request.allowScanningByMediaScanner();
		request.setTitle("无忧青蓝康复医生版");
		request.setDescription("最专业的康复医疗团队");

		downloadManager.enqueue(request);

		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Nothing else is shown; the receiver opens the installer when the download finishes.
		ToastUtil.showMessage("程序正在后台更新");
	}

	@Override
	protected void onDestroy() {
		// Unregisters any receiver left from a download and nulls it, so it is not unregistered
		// twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

}
