/*
 * Collects a doctor's certification details (avatar, name, area, hospital, department, title, a
 * specialty text of up to 32 characters and at least one certificate photo) and submits them. At
 * start it fetches the area, department and hospital lists in one request. The picker rows pass
 * those lists to child activities and match the ids they return. Commit fetches an upload token,
 * uploads the avatar, then uploads each certificate photo in turn, and only after the last
 * succeeds does startSend post the form built by onParams. On an accepted reply the screen either
 * closes or, for a new registration, saves the account and starts an SDK login whose connect
 * broadcast leads to the launcher.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.PublishGridAdapter;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.photoselector.model.PhotoModel;
import com.telvemex.doctor.common.photoselector.ui.PhotoSelectorActivity;
import com.telvemex.doctor.common.utils.CoreHandler;
import com.telvemex.doctor.common.utils.DemoUtils;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.common.utils.FileAccessor;
import com.telvemex.doctor.common.utils.FileUtils;
import com.telvemex.doctor.common.utils.ImageUtils;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.SdManager;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilBitmap;
import com.telvemex.doctor.common.view.MyGridView;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.core.ContactsCache;
import com.telvemex.doctor.model.Entity.AreaItem;
import com.telvemex.doctor.model.Entity.DepartmentItem;
import com.telvemex.doctor.model.Entity.HospitalItem;
import com.telvemex.doctor.model.Entity.ImageBean;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.netserver.PatientServer;
import com.telvemex.doctor.netserver.TokenServer;
import com.telvemex.doctor.storage.ContactSqlManager;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.SDKCoreHelper;
import com.telvemex.doctor.ui.chatting.IMChattingHelper;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;
import com.telvemex.doctor.ui.contact.ContactLogic;
import com.telvemex.doctor.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the top bar's click listener and as the grid adapter's delete listener; delPic below
 * is that callback.
 */
public class AttestDoctorActivity extends ECSuperActivity implements View.OnClickListener,Handler.Callback,
		PublishGridAdapter.delPicLintener {
	/**
	 * Callback flag for the certification submit; onParams and onSuccess both switch on it.
	 */
	private final int SIGN_ATTEST_DOCTOR = 10;
	/**
	 * Flag for the single request whose reply carries the area, department and hospital lists
	 * together.
	 */
	private final int SIGN_GET_AREA = 110;
	private final String REQUEST_TAG_ATTEST_DOCTOR = BuyActitvity.class.getSimpleName()+ "0";
	private final String REQUEST_TAG_GET_AREA = MyWalletActivity.class.getSimpleName()+ SIGN_GET_AREA;
	private static Handler mHandler = new Handler();
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;

	private RelativeLayout rlPos;
	private RelativeLayout rlDepart;
	private RelativeLayout rlHos;
	private RelativeLayout rlAbout;
	private RelativeLayout rlArea;
	private TextView tvLoginOut;

	private CircleImageView mIvUserHead;
	private EditText edName;
	private TextView tvArea;
	private TextView tvDepartment;
	private TextView tvHospital;
	private TextView tvPositional;

	private MyGridView noScrollgridview;
	private TextView tvNumber;

	private TextView tvCommit;
	private EditText edContent;
	private PatientServer mPatientServer;

	public static final String CONTETN = "content";
	public static final String FROM = "from";
	public static final String FROM_MY_CENTER = "from_my_center";
	public static final String FROM_REGISTER = "from_register";
	public static final String DOC_ID = "doc_id";
	public static final String NAME = "name";
	public static final String POSITION = "position";
	public static final String AVATOR = "avator";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";

	public static final String HOSPITAL = "hospital";   //医院
	public static final String DEPARTMENT = "department";   //科室
	public static final String GOOD_AT = "good_at";   //擅长
	public static final String PAT_ID = "pat_id"; //病患ID
	public static final String CATEGORY_INFO = "category_info"; //职称
	public static final String CERTIFICATION_ONE = "certification_one"; //证书1
	public static final String CERTIFICATION_TWO = "certification_two"; //证书2
	public static final String AREA_ID = "area_id";

	/**拍照和相册选图标记*/
	public static final int REQUEST_CODE_TAKE_PICTURE = 3;
	public static final int REQUEST_CODE_LOAD_IMAGE = 4;
	/**裁剪图片标记*/
	public static final int REQUEST_CODE_IMAGE_CROP = 5;
	public static final int REQUEST_CODE_TAKE_LOCATION =0X11;

	private PublishGridAdapter publishAdapter;
	private ImageUtils imageUtils;
	private String mImagePath;


	/**
	 * Paths of the certificate photos to upload, copied from the grid at each commit tap;
	 * uploadImg reads it by index from worker threads.
	 */
	private ArrayList<String> imageAll = new ArrayList<String>();
	private UploadManager uploadManager;
	private String qiniukey;
	private ArrayList<String> selectListAll = new ArrayList<String>();
	/**
	 * Photos shown in the grid; the adapter, the photo picker result and delPic all work on this
	 * list.
	 */
	private ArrayList<PhotoModel> selectedAll = new ArrayList<PhotoModel>();
	private StringBuffer allsb = new StringBuffer();

	private TokenServer tokenServer;
	/**
	 * Flag for the upload-token request; its success starts the upload chain through
	 * getStringToken.
	 */
	private static final int SING_GET_STICKER = 0;
	private static final int SIGN_SEND_KEY = 1;
	public ListView listView;
	private static final String REQUEST_STICKERS = "token_request";
	public Bitmap bitmap;
	/**
	 * Head photo file from the camera or gallery; for the camera it is set before the camera
	 * starts so the result handler can find the file.
	 */
	private String mFilePath;


	/**
	 * Local file for the avatar upload; it stays null until a head image is chosen, and then
	 * headUploadImg saves the bundled default image instead.
	 */
	private String mUserHeadpath;
	private DoctorServer mDoctorServer;
	private ECProgressDialog mPostingdialog;
	private int mExitType = 0;
	/**
	 * These three lists are filled from the SIGN_GET_AREA reply and passed whole to the picker
	 * activities; picked results come back as ids matched against them.
	 */
	private ArrayList<AreaItem> mAreaList = new ArrayList<>();
	private ArrayList<DepartmentItem> mDepartmentList = new ArrayList<>();
	private ArrayList<HospitalItem> mHospitalItemList = new ArrayList<>();
	/**
	 * Form values sent by onParams, each kept until its step replaces it: doc_id from the launch
	 * intent; city, hospital, department and position from the pickers; name and good_at in
	 * startSend; avator after the avatar upload and again from the submit reply.
	 */
	private  String doc_id = "7";
	private  String avator = "";
	private  String province = "1";
	private  String city = "1";
	private  String hospital = "2";
	private  String department = "3";
	private  String position = "主任医师";
	private  String name = "路飞";
	private  String good_at = "打麻将";
	/**
	 * Sent as area_id with the list request made in onCreate.
	 */
	private String mAreaId = "1";

	ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
	String mAppkey = "YOUR_APP_KEY";
	String mRongToken = "YOUR_APP_TOKEN";
	/**
	 * Keys of the uploaded certificates, filled by uploadImg and sent with the form.
	 */
	private String certification_one = "";
	private String certification_two = "";
	/**
	 * Title category returned by the department picker, sent as category_info.
	 */
	public String mKind = "";
	/**
	 * Launch origin, compared with FROM_MY_CENTER or FROM_REGISTER to decide what follows an
	 * accepted submit.
	 */
	public String mIsFrom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this activity as the listener routes top-bar clicks to onClick; the left
		// button's listener is then replaced so it just closes the screen.
		getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, "认证", null, this);
		getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
		getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttestDoctorActivity.this.finish();
			}
		});


		initView();
		mPatientServer = new PatientServer(this);
		// 上传地址是服务器设置
		uploadManager = BaseServer.newUploadManager();
		tokenServer = new TokenServer(this);
		mDoctorServer = new DoctorServer(this);
		// Registering for the SDK connect action lets handleReceiver see the login started after a
		// registration submit.
		registerReceiver(new String[] {SDKCoreHelper.ACTION_SDK_CONNECT});
		// The list request needs only mAreaId, so it can go out before the launch intent is read.
		mDoctorServer.doctorArea(REQUEST_TAG_GET_AREA,SIGN_GET_AREA,"");
		Intent intent = getIntent();
		// The launch intent's username and password replace the defaults; the form and saveAccount
		// use them.
		doc_id = intent.getStringExtra("username");
		password = intent.getStringExtra("user_password");
		mIsFrom = intent.getStringExtra(FROM);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_attest_doctor;
	}


	private void initView() {
		// Both lists start empty, so the grid opens with no photos.
		if(selectedAll.size()>0){
			selectedAll.clear();
		}
		if(imageAll.size()>0){
			imageAll.clear();
		}

		imageUtils = new ImageUtils(AttestDoctorActivity.this);
		edName = (EditText) findViewById(R.id.et_name);
		tvArea = (TextView)findViewById(R.id.tv_area);
		tvDepartment = (TextView)findViewById(R.id.tv_department);
		tvHospital = (TextView)findViewById(R.id.tv_hospital);
		tvPositional = (TextView)findViewById(R.id.tv_positional);

		tvCommit = (TextView)findViewById(R.id.tv_commit);
		tvCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击提交按钮的操作
				selectListAll.clear();
				imageAll.clear();
				for(int i=0;i<selectedAll.size();i++){
					selectListAll.add(selectedAll.get(i).getOriginalPath());
				}
				imageAll.addAll(selectListAll);
				// With no photo the submit stops here; the upload chain needs at least one
				// certificate.
				if(imageAll.size()<1){
					ToastUtil.showMessage("请至少上传一张认证图片!");
				}else{
					// The progress stays open across the token request, the uploads and the
					// submit; dismissPostingDialog closes it on failure or reply.
					mPostingdialog = new ECProgressDialog(AttestDoctorActivity.this, "正在提交,请稍候...");
					mPostingdialog.show();
					//获取七牛的token
					tokenServer.getToken(REQUEST_STICKERS,SING_GET_STICKER);
				}
			}
		});
		mIvUserHead = (CircleImageView)findViewById(R.id.user_head);
		mIvUserHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HeadActionSheetDialogNoTitle();
			}
		});
		rlArea = (RelativeLayout)findViewById(R.id.rl_area);  //选则区域
		// The area, hospital, department and position rows open pickers with request codes 301,
		// 303, 302 and 305, and onActivityResult reads each result by that code.
		rlArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttestDoctorActivity.this,AreaListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("arealist",mAreaList);
				intent.putExtras(bundle);
				startActivityForResult(intent,301);
			}
		});

		rlHos = (RelativeLayout)findViewById(R.id.rl_hos);  //医院
		rlHos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttestDoctorActivity.this,HospitalListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("hospitaltlist",mHospitalItemList);
				intent.putExtras(bundle);
				startActivityForResult(intent,303);
			}
		});
		rlDepart = (RelativeLayout)findViewById(R.id.rl_department); //科室
		rlDepart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttestDoctorActivity.this,DepartListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("departmentlist",mDepartmentList);
				intent.putExtras(bundle);
				startActivityForResult(intent,302);
			}
		});
		rlPos = (RelativeLayout)findViewById(R.id.rl_pos); //职位
		rlPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttestDoctorActivity.this,PositionalActivity.class);
				Bundle bundle = new Bundle();
				// The position picker receives the department list under the same key as the
				// department picker.
				bundle.putSerializable("departmentlist",mDepartmentList);
				intent.putExtras(bundle);
				startActivityForResult(intent,305);
			}
		});

		noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		publishAdapter = new PublishGridAdapter(AttestDoctorActivity.this,selectedAll);
		publishAdapter.setMdelListener(this);
		noScrollgridview.setAdapter(publishAdapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Either branch opens the same certificate photo sheet, whether the tapped cell is
				// a photo or the add cell.
				if(position==selectListAll.size()) {
					ActionSheetDialogNoTitle();
				}else{
					ActionSheetDialogNoTitle();

				}
			}
		});

		tvNumber = (TextView)findViewById(R.id.tv_number);

		edContent= (EditText)findViewById(R.id.ed_info);
		edContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Caps the text at 32 characters: pasting 35 keeps the first 32 and puts the
				// cursor at the end. That setText runs this watcher again, which now sees 32 and
				// shows "32/32".
				String themsg = edContent.getText().toString();
				if(themsg.length()<=32){
					tvNumber.setText(themsg.length()+"/32");
				}else{
					edContent.setText(themsg.subSequence(0, 32));
					edContent.setSelection(32);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	/**
	 * 拍照
	 */
	private void handleTackPicture() {
		// Without external storage the tap does nothing.
		if (!FileAccessor.isExistExternalStore()) {
			return;
		}

		Intent pictureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File tackFile = FileAccessor.getTackPicFilePath();
		// If no file can be made, the camera starts without EXTRA_OUTPUT and mFilePath keeps its
		// previous value.
		if (tackFile != null) {
			Uri imageUri = Uri.fromFile(tackFile);
			if (imageUri != null) {
				pictureintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			}
			mFilePath = tackFile.getAbsolutePath();
		}
		startActivityForResult(pictureintent, REQUEST_CODE_TAKE_PICTURE);
	}

	/**
	 * The gallery result is resolved to a file path in the REQUEST_CODE_LOAD_IMAGE case of
	 * onActivityResult.
	 */
	private void handleSelectImageIntent() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_CODE_LOAD_IMAGE);
	}

	/**
	 * Head image sheet: both choices return under REQUEST_CODE_TAKE_PICTURE or
	 * REQUEST_CODE_LOAD_IMAGE and end in upDateHeadImage.
	 */
	private void HeadActionSheetDialogNoTitle() {
		String[] strings = {
				"拍照",
				"从相册中选取",
		};
		final ActionSheetDialog dialog = new ActionSheetDialog(this, strings, null);
		dialog.isTitleShow(false).show();

		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					handleTackPicture();
					dialog.dismiss();
				} else if (position == 1) {
					handleSelectImageIntent();
					dialog.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
	}


	/**
	 * Writes the bitmap as a JPEG at quality 60 into the folder, named from the current time to
	 * the second (yyyyMMddHHmmss.jpg), and returns the path. Two saves to one folder within the
	 * same second share a name, so the second replaces the first. The folder must already exist,
	 * or opening the stream throws.
	 */
	public  static String saveToFile(String fileFolderStr, Bitmap croppedImage) throws IOException {
		File fileFolder = new File(fileFolderStr);

		FileOutputStream outputStream = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = formatter.format(new Date()) + ".jpg";

		File jpgFile = new File(fileFolder, filename);
		outputStream = new FileOutputStream(jpgFile); // 文件不存在会自动创建
		croppedImage.compress(Bitmap.CompressFormat.JPEG, 60, outputStream); // 把位图的压缩信息写入到一个指定的输出流中
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
			}
		}

		return jpgFile.getPath();
	}

	/**
	 * Decodes the chosen head image off the main thread and records it as the avatar file to
	 * upload, then signals mCoreHandler, whose callback shows the decoded bitmap on the head view.
	 */
	public void upDateHeadImage(String path){

		final String filePath = path;
		ECHandlerHelper handlerHelper = new ECHandlerHelper();
		handlerHelper.postRunnOnThead(new Runnable() {
			@Override
			public void run() {
				bitmap = DemoUtils.getSuitableBitmap(filePath);
				mUserHeadpath = filePath;
				mCoreHandler.sendEmptyMessageDelayed(200);
			}
		});
	}

	/**
	 * Shows the crop result's "data" bitmap as the head and records path as the avatar file; if
	 * the result has no extras, nothing changes.
	 */
	public void upDateUerHead(String path, Intent tempData) {
		tmpPath = FileUtils.getInstance().getLogoPath().getAbsolutePath();
		LogUtil.d("获取的头像路径："+path);
		Bundle extras = tempData.getExtras();
		Bitmap photo =null;
		if (extras != null) {
			photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			mUserHeadpath = path;
			mIvUserHead.setImageDrawable(drawable);
		}
	}
	/**
	 * The callback shows the bitmap most recently decoded by upDateHeadImage.
	 */
	private CoreHandler mCoreHandler = new CoreHandler(new CoreHandler.HandlerCallbck() {
		@Override
		public boolean dispatchMessage() {
			mIvUserHead.setImageBitmap(bitmap);
			mIvUserHead.invalidate();
			return false;
		}
	}, false);




	/**
	 * Certificate photo sheet: the camera result returns under ImageUtils.ACTIVITY_RESULT_CAMERA
	 * and the picker result under request code 18.
	 */
	private void ActionSheetDialogNoTitle() {
		String[] strings = {
				"拍照",
				"从相册中选取",
		};
		final ActionSheetDialog dialog = new ActionSheetDialog(this, strings, null);
		dialog.isTitleShow(false).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					imageUtils.openCameraImage();
					dialog.dismiss();
				} else if (position == 1) {
					Intent intent = new Intent(AttestDoctorActivity.this,PhotoSelectorActivity.class);
					// The current selection is passed in so the picker opens with it; its result
					// replaces selectedAll.
					intent.putExtra("list",selectedAll);
					startActivityForResult(intent,18);
					dialog.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	public String tmpPath = null;
	public String mToken = null;
	/**
	 * Opens the launcher with launcher_from set to 1 and closes this screen; handleReceiver calls
	 * it after a successful SDK connect.
	 */
	private void doLauncherAction() {
		try {
			Intent main = new Intent(this, LauncherActivity.class);
			main.putExtra("launcher_from" , 1);
			startActivity(main);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String password;
	/**
	 * Sets the registered doctor as the current client user, saves it under SETTINGS_REGIST_AUTO
	 * and writes the initial contact list to the database. It runs after an accepted registration
	 * submit, before the SDK login starts.
	 */
	private void saveAccount() throws InvalidClassException {

		ClientUser clientUser = new ClientUser(doc_id);
		clientUser.setAppToken(mRongToken);
		clientUser.setAppKey(mAppkey);
		clientUser.setPassword(password);
		clientUser.setUserName(name);
		//记录用户的登录方式
		clientUser.setLoginAuthType(mLoginAuthType);
		CCPAppManager.setClientUser(clientUser);

		// 保存账号到sharedPreference
		ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);

		ArrayList<ECContacts> contacts = ContactLogic.initContacts();
		ContactSqlManager.insertContacts(ContactLogic.converContacts(contacts));


	}

	/**
	 * Only runs while the SDK chat manager exists. On error code 200 it stores the returned
	 * version on the client user, saves it, inserts it as a contact and finishes with RESULT_OK;
	 * any other code shows a retry toast.
	 */
	private void handlePersionInfo() {
		// Update info
		if (SDKCoreHelper.getECChatManager() != null) {
			PersonInfo personInfo = new PersonInfo();
			ToastUtil.showMessage(personInfo.getNickName());
			ECDevice.setPersonInfo(personInfo, new ECDevice.OnSetPersonInfoListener() {
				@Override
				public void onSetPersonInfoComplete(ECError error, int versionCode) {
					// The version is stored before the error check, so it is set whatever the
					// outcome.
					IMChattingHelper.getInstance().mServicePersonVersion = versionCode;
					if (200 == error.errorCode) {
						try {
							ClientUser clientUser = CCPAppManager.getClientUser();
							if(clientUser != null) {
								clientUser.setUserName(CCPAppManager.getClientUser().getUserName());
								clientUser.setpVersion(versionCode);
								CCPAppManager.setClientUser(clientUser);
								ECContacts contacts = new ECContacts();
								contacts.setClientUser(clientUser);
								ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);

								ContactSqlManager.insertContact(contacts, clientUser.getSex());
							}
							setResult(RESULT_OK);
							finish();

						} catch (InvalidClassException e) {
							e.printStackTrace();
						}
						return;
					}
					ToastUtil.showMessage("设置失败,请稍后重试");
				}
			});
		}
	}
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// -1 marks a broadcast that carries no error extra.
		int error = intent.getIntExtra("error", -1);
		if (SDKCoreHelper.ACTION_SDK_CONNECT.equals(intent.getAction())) {
			// Only a successful connect with code 200 continues to the profile update, contact
			// cache load and launcher.
			if(SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
				handlePersionInfo();
				dismissPostingDialog();
				ContactsCache.getInstance().load();
				doLauncherAction();
				return;
			}

			if(intent.hasExtra("error")) {
				// Code 100 returns early and leaves the progress open; every other case closes it.
				if(100 == error) {
					return;
				}

				if(error != -1){
					dismissPostingDialog();
				}
			}
			dismissPostingDialog();
		}
	}
	/**
	 * Clearing the field makes later calls do nothing until a new dialog is shown.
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
		Map<String, Object> map = new HashMap<>();
		switch (paramFlag) {
			case SIGN_ATTEST_DOCTOR:
				map.put(DOC_ID,doc_id);   // 医生ID
				map.put(AVATOR,avator);   //医生头像
				map.put(PROVINCE,province);   //省份
				map.put(CITY,city);   //城市
				map.put(HOSPITAL,hospital);   //医院
				map.put(DEPARTMENT,department);   //科室
				map.put(POSITION,position);   //职位
				map.put(NAME,name);   //医生名字
				map.put(GOOD_AT,good_at);   //擅长
				// Title category from the department picker, alongside the position text from the
				// position picker.
				map.put(CATEGORY_INFO,mKind);   // 职称
				map.put(CERTIFICATION_ONE,certification_one);   //证书1
				map.put(CERTIFICATION_TWO,certification_two);   // 证书2
				break;
			case SIGN_GET_AREA:
				map.put(AREA_ID,mAreaId);   //地区ID
				break;
		}
		return map;
	}

	@Override
	public void onSuccess(Object result, int callBackFlag, boolean dataType) {
		super.onSuccess(result, callBackFlag, dataType);
		if(result == null) return;
		JSONObject json = null;
		switch (callBackFlag) {
			case SING_GET_STICKER:
				// The token reply starts the avatar upload and, through it, the certificate chain.
				getStringToken(result);
				break;
			case SIGN_ATTEST_DOCTOR:
				try {
					json = new JSONObject(result.toString());
					String message = json.getString("message");
					// The avatar key set by the upload is replaced by the reply's avator, or by an
					// empty string when the reply has none.
					avator = json.optString("avator"); //医生头像
					String status = json.getString("status");
					dismissPostingDialog();
					// Status "1" means accepted; any other status only closes the progress.
					if(status.equals("1")){
						// From the personal center, confirming just closes the screen; from
						// registration, confirming saves the account and logs in.
						if(mIsFrom.equals(FROM_MY_CENTER)){
							new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
									.setTitleText("提示")
									.setContentText("提交成功!")
									.setConfirmText("确定")
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											sDialog.dismiss();
											finish();
										}
									})
									.show();
						}else if(mIsFrom.equals(FROM_REGISTER)){
							new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
									.setTitleText("注册成功!")
									.setContentText("开始登录")
									.setConfirmText("确定")
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											sDialog.dismiss();
											ClientUser clientUser = new ClientUser(doc_id);
											clientUser.setUserName(name);
											clientUser.setAvator(avator);
											clientUser.setAppKey(mAppkey);
											clientUser.setAppToken(mRongToken);
											clientUser.setLoginAuthType(mLoginAuthType);
											clientUser.setPassword(password);
											CCPAppManager.setClientUser(clientUser);
											try {
												// 保存账号到sharedPreference
												saveAccount();
												mPostingdialog = new ECProgressDialog(AttestDoctorActivity.this,
														R.string.login_posting);
												mPostingdialog.show();
												// The login result arrives as the SDK connect
												// broadcast handled in handleReceiver.
												SDKCoreHelper.init(AttestDoctorActivity.this, ECInitParams.LoginMode.FORCE_LOGIN);
											} catch (Exception e) {
											}
										}
									})
									.show();
						}
					}else{
						dismissPostingDialog();
					}
				} catch (Exception e) {

				}
				break;
			case SIGN_SEND_KEY:
				try {
					json = new JSONObject(result.toString());
					String message = json.getString("message");
				} catch (Exception e) {

				}
				break;
			case SIGN_GET_AREA:
				try {
					json = new JSONObject(result.toString());
					// The reply must carry area, department and hospital arrays. A missing array
					// or field ends parsing there and keeps the items already added.
					JSONArray jsonArray = json.getJSONArray("area");
					for (int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						AreaItem item = new AreaItem();
						item.id = jsonObject.getString("id");
						item.name = jsonObject.getString("name");
						item.pid= jsonObject.getString("pid");
						// Items are appended, so a repeated reply would add duplicates to the
						// lists.
						mAreaList.add(item);
					}
					//科室

					JSONArray departmentArray = json.getJSONArray("department");
					for (int j=0;j<departmentArray.length();j++){
						JSONObject jsonObject = departmentArray.getJSONObject(j);
						DepartmentItem item = new DepartmentItem();
						item.id = jsonObject.getString("id");
						item.name = jsonObject.getString("name");
						mDepartmentList.add(item);
					}
					//医院
					JSONArray hospitalArray = json.getJSONArray("hospital");
					for (int j=0;j<hospitalArray.length();j++){
						JSONObject jsonObject = hospitalArray.getJSONObject(j);
						HospitalItem item = new HospitalItem();
						item.id = jsonObject.getString("id");
						item.name = jsonObject.getString("name");
						item.pid = jsonObject.getString("pid");
						mHospitalItemList.add(item);
					}
				} catch (Exception e) {
					String status = "0";
					if(status.equals("0")){
						LogUtil.e("status->0");
					}else if(status.equals("1")){
						try {
							JSONArray jsonArray = json.getJSONArray("area");
							for (int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								AreaItem item = new AreaItem();
								item.id = jsonObject.getString("id");
								item.name = jsonObject.getString("name");
								item.pid= jsonObject.getString("pid");
								mAreaList.add(item);
							}
							//科室

							JSONArray departmentArray = json.getJSONArray("department");
							for (int j=0;j<departmentArray.length();j++){
								JSONObject jsonObject = departmentArray.getJSONObject(j);
								DepartmentItem item = new DepartmentItem();
								item.id = jsonObject.getString("id");
								item.name = jsonObject.getString("name");
								mDepartmentList.add(item);
							}
							//医院
							JSONArray hospitalArray = json.getJSONArray("hospital");
							for (int j=0;j<hospitalArray.length();j++){
								JSONObject jsonObject = hospitalArray.getJSONObject(j);
								HospitalItem item = new HospitalItem();
								item.id = jsonObject.getString("id");
								item.name = jsonObject.getString("name");
								item.pid = jsonObject.getString("pid");
								mHospitalItemList.add(item);
							}
						}catch (Exception ee){

						}

					}
				}
				break;
		}

	}

	/**
	 * Runs on a new thread: it uploads the avatar with the token and, on success, starts the
	 * certificate chain at index 0 with mToken.
	 */
	private void headUploadImg(final String token){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(token!=null){

					// With no head image chosen, the bundled default is saved to the temp folder
					// and uploaded instead.
					if (mUserHeadpath ==null) {
						if(mUserHeadpath ==null) {
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.center_header);
							try {
								mUserHeadpath = saveToFile(SdManager.getInstance().getTempPath(), bitmap);
							} catch (IOException e) {
								e.printStackTrace();
								uploadFailed();
								return;
							}
						}
					}
					String data = mUserHeadpath;
					String fName = data.trim();
					// Takes the text after the last slash: ".../tmp/head.jpg" gives "head.jpg" and
					// a key of a random UUID followed by "head.jpg". A path with no slash is used
					// whole.
					String fileName = fName.substring(fName.lastIndexOf("/") + 1);
					//生成七牛上的唯一图片id
					String key = UUID.randomUUID().toString() + fileName;
					uploadManager.put(data,key,token,
							new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject res) {
									// On success the key becomes the avatar sent with the form; a
									// failed upload closes the progress and stops the chain.
									if(info.isOK()) {
										qiniukey = key;
										avator = key;
										if(imageAll!=null&& imageAll.size()>0){
											uploadImg(mToken,0);
										}
									}else{
										uploadFailed();
									}
								}
							}, null);
				}else{
					Log.i("fail","上传失败");
				}
			}
		}).start();
	}

	/**
	 * The upload token comes in the reply's "message" field. It is kept in mToken because every
	 * later upload in the chain reads it from there; a parse failure only logs.
	 */
	public void getStringToken(Object result) {
		try {
			JSONObject json = new JSONObject(result.toString());
			String sToken = json.getString("message");
			mToken = sToken;
			headUploadImg(sToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Exception error, int callBackFlag) {
		super.onFailure(error, callBackFlag);
		dismissPostingDialog();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_back:
				//回退
				this.finish();
				break;
			case R.id.btn_back:
				this.finish();
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相机
		if(requestCode==ImageUtils.ACTIVITY_RESULT_CAMERA&&resultCode==RESULT_OK){
			if(imageUtils.PICPATH!=null){
				PhotoModel pm = new PhotoModel();
				pm.setOriginalPath(imageUtils.PICPATH);
				pm.setChecked(true);
				selectedAll.add(pm);
				publishAdapter.updateAdaptet(selectedAll);
				//更新系统相册
				Uri url = Uri.parse("file://" + imageUtils.PICPATH);

				Log.e("show image", url+"");

				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, url);
				sendBroadcast(intent);
			}
		}
		// Images returned here go into selectListAll, which the commit tap rebuilds from the grid.
		if(requestCode==291&&resultCode==RESULT_OK){
			List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
			for(ImageBean b:images){
				selectListAll.add(b.path);
			}
			publishAdapter.notifyDataSetChanged();
		}
		//选择区域
		if(requestCode==301&&resultCode==RESULT_OK){
			// The picked area id is stored in city. The label comes from the matching list item,
			// so an id not in the list leaves the label unchanged.
			String id = data.getExtras().getString("id");
			for(int i=0;i<mAreaList.size();i++){
				if(mAreaList.get(i).id.equals(id)){
					tvArea.setText(mAreaList.get(i).getName());  //设置名字
					city = id;
				}
			}
		}
		//选择科室
		if(requestCode==302&&resultCode==RESULT_OK){
			Bundle b = data.getExtras();
			String id = b.getString("id");
			// The department picker also returns the title category sent as category_info.
			mKind = b.getString("category_info");
			department = id;
			for(int i=0;i<mDepartmentList.size();i++){
				if(mDepartmentList.get(i).id.equals(id)){
					tvDepartment.setText(mDepartmentList.get(i).getName());  //设置科室
				}
			}
		}
		//选择医院
		if(requestCode==303&&resultCode==RESULT_OK){
			String id = data.getExtras().getString("id");
			hospital = id;
			for(int i=0;i<mHospitalItemList.size();i++){
				if(mHospitalItemList.get(i).id.equals(id)){
					tvHospital.setText(mHospitalItemList.get(i).getName());  //设置医院
				}
			}
		}
		//选择职称
		if(requestCode==305&&resultCode==RESULT_OK){
			String positional = data.getExtras().getString("positional");
			position = positional;
			tvPositional.setText(positional);  //设置职称
		}
		//选择照片
		if(requestCode==18&&resultCode==RESULT_OK){
			// Type 0 means the picker returned a full list, which replaces the grid's photos.
			int type = data.getIntExtra("type",0);
			if(type==0){
				selectedAll = (ArrayList<PhotoModel>) data.getSerializableExtra("list");
				publishAdapter.updateAdaptet(selectedAll);
			}
		}
		switch (requestCode) {
			case ImageUtils.ACTIVITY_RESULT_CAMERA:
			// 拍照后裁剪
			if(resultCode==RESULT_OK&&imageUtils.PICPATH!=null){
					imageUtils.crop(Uri.fromFile(new File(imageUtils.PICPATH)));
			}
				break;
			// An image path returned under this code is cropped like a camera photo.
			case 5005:
				if(resultCode==RESULT_OK){
					mImagePath = data.getStringExtra("imgPath");
					imageUtils.crop(Uri.fromFile(new File(mImagePath)));
				}
				break;
			case ImageUtils.ACTIVITY_RESULT_CROP:
				// 裁剪结果
				if (resultCode == RESULT_OK) {
					try {
						// The cropped image is read from imageUtils's temp uri. A read failure
						// only logs, and the extras handling below still runs.
						InputStream in = getContentResolver().openInputStream(imageUtils.getTempUri());
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						mIvUserHead.setImageBitmap(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(data != null) {
						upDateUerHead(FileUtils.getInstance().getLogoPath().getAbsolutePath(), data);
					}
				}
				break;
			case REQUEST_CODE_LOAD_IMAGE:
			case REQUEST_CODE_TAKE_PICTURE:
				// For the gallery the path is resolved from the returned intent; for the camera it
				// was set in handleTackPicture. An empty path or a missing file leaves the head
				// unchanged.
				if(requestCode == REQUEST_CODE_LOAD_IMAGE) {
					mFilePath = DemoUtils.resolvePhotoFromIntent(this, data, FileAccessor.IMESSAGE_IMAGE);
				}
				if(!TextUtils.isEmpty(mFilePath)){
					File file = new File(mFilePath);
					if(file != null && file.exists()) {
						upDateHeadImage(mFilePath);
					}
				}
				break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void delPic(int position) {
		selectedAll.remove(position);
		publishAdapter.updateAdaptet(selectedAll);
	}

	/**
	 * Uploads imageAll[index]. On success it calls itself with index + 1 on a new thread, so the
	 * images go up strictly one after another. startSend submits the form only after the last one
	 * reports OK. A failed upload ends the chain and no form is sent; uploadFailed closes the
	 * progress and says so.
	 */
	private void uploadImg(final String token,final int index){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(token!=null){
					// Each photo is decoded and saved again into the temp folder, and that saved
					// file is what gets uploaded; a save failure ends the chain.
					Bitmap bmp = FileUtils.getInstance().saveToBitmap(imageAll.get(index));
					String path;
					try {
						path = UtilBitmap.saveToFile(SdManager.getInstance().getTempPath(), bmp);
					} catch (Exception e) {
						e.printStackTrace();
						uploadFailed();
						return;
					}

					String data = path;
					String fName = data.trim();
					String fileName = fName.substring(fName.lastIndexOf("/") + 1);
					//生成七牛上的唯一图片id
					String key = UUID.randomUUID().toString() + fileName;
					uploadManager.put(data,key,token,
							new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject res) {
									if(info.isOK()) {
										qiniukey = key;
										allsb.append(qiniukey+",");
										int newindex = index +1;
										// Index 0 fills certification_one and each later index
										// writes certification_two, so with three photos the third
										// key is the one left there.
										if(index == 0){
											certification_one = key;
										}else{
											certification_two = key;
										}
										// With photos left, the next upload starts on a new
										// thread; after the last one the form is submitted.
										if(imageAll.size()>newindex){
											uploadImg(mToken,newindex);
										}else{
											startSend();
										}
									}else{
										uploadFailed();
									}
								}
							}, null);
				}else{
					Log.i("fail","上传失败");
				}
			}
		}).start();
	}

	protected void startSend() {
		// Name and specialty are read just before the submit, after all uploads, so the text in
		// the fields at that moment is what gets sent.
		name = edName.getText().toString();//名字
		good_at = edContent.getText().toString();//擅长
		mDoctorServer.doctorCertified(REQUEST_TAG_ATTEST_DOCTOR,SIGN_ATTEST_DOCTOR,"");
	}

	/** An avatar or certificate that could not be uploaded: the progress closes and the form stays. */
	private void uploadFailed() {
		// Posted to the UI thread because it is called from upload threads and upload callbacks.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissPostingDialog();
				ToastUtil.showMessage("上传失败,请稍后重试");
			}
		});
	}
}
