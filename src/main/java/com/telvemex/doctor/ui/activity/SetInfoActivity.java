/*
 * Collects a doctor's profile after registration or from the profile center: specialty text,
 * nickname, birth year, sex and an avatar photo. The confirm button sends only the specialty,
 * through DoctorServer. A new avatar goes through several steps: camera or gallery result, then
 * upDateHeadImage, a token request, a background upload, and finally sendSetting, whose onParams
 * call also carries name, year and sex. onParams and onSuccess switch on the same SIGN_ flags, so
 * each request's parameters and its reply handling are paired by flag. Registration and the skip
 * action end in a forced SDK login, whose outcome arrives in handleReceiver, which saves the
 * account and opens the launcher.
 */
package com.telvemex.doctor.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.common.utils.CoreHandler;
import com.telvemex.doctor.common.utils.DemoUtils;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.common.utils.FileAccessor;
import com.telvemex.doctor.common.utils.FileUtils;
import com.telvemex.doctor.common.utils.ImageUtils;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.core.ContactsCache;
import com.telvemex.doctor.model.Entity.ProvinceBean;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.netserver.TokenServer;
import com.telvemex.doctor.netserver.UserServer;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements OnClickListener only for the two top bar buttons; every other view gets its own
 * anonymous listener in onCreate or initResourceRefs.
 */
public class SetInfoActivity extends ECSuperActivity implements OnClickListener {


    /**
     * Request code for the camera intent from handleTackPicture; the result handler uses
     * mFilePath, which is set before launch, instead of the returned intent.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x03;
    public static final int REQUEST_CODE_TAKE_LOCATION = 0x11;
    public static final int REQUEST_CODE_IMAGE_CROP = 0x05;

    /**
     * Request code for the gallery pick; for this code the photo path is resolved from the
     * returned intent.
     */
    public static final int REQUEST_CODE_LOAD_IMAGE = 0x04;
    /**
     * Callback flags passed with each server request and handed back to onParams, onSuccess and
     * onFailure, so all three switch on the same values.
     */
    private static final int SIGN_GET_TOKEN = 0;
    private static final int SIGN_SEND_KEY = 1;
    private static final int SIGN_SET_INFO = 2;


    /**
     * Intent extra keys read in onCreate. FROM must be present, because onCreate and
     * initResourceRefs call equals on it, comparing with from_center and from_register.
     */
    public static final String USER_ID = "username";
    public static final String USER_PASSWORD = "user_password";

    public static final String FROM = "from";
    public static final String  GOODAT = "GOODAT";

    /**
     * Parameter names for the server requests, filled in by onParams.
     */
    private final String DOC_ID = "doc_id";
    private final String NICKNAME = "name";
    private final String SEX = "sex";
    private final String BIRTHDAY = "birthday";
    private final String AVATOR = "avator";
    private static final String REQUEST_TOKEN = "token_request";
    private final String GOOD_AT = "good_at";

    private EditText nickName;
    private RadioGroup mSexRg;

    private EditText etInfo;
    private TextView mTvBirth;
    private TextView mTvSex;

    private Button mBtYes;

    private TokenServer tokenServer;

    private String userId;
    private String userPassword;
    /**
     * Copied, together with mAppkey and mToken, into each ClientUser this screen builds before a
     * forced SDK login.
     */
    ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
    String mAppkey = "YOUR_APP_KEY";
    String mToken = "YOUR_APP_TOKEN";

    private String uid ;

    private ECProgressDialog mPostingdialog;

    private UserServer userServer;
    private String mNickname;


    private CircleImageView mIvUserHead;

    private ImageUtils imageUtils;

    /**
     * Path of the photo to upload; set by upDateHeadImage before it asks for a token, then read by
     * uploadImg's background thread.
     */
    private String mUserHeadpath = null;


    /**
     * Decoded avatar, written by the upDateHeadImage runnable and shown by mCoreHandler's
     * callback.
     */
    public Bitmap bitmap ;

    private String mFrom;
    private DoctorServer mDoctorServer;
    /**
     * Birth year text from the picker; stays null, and is sent as null, until a year is confirmed.
     */
    private String mYear;
    /**
     * 0 until the sex picker is confirmed, then 1 for 男 and 2 for 女; sent as-is with
     * SIGN_SEND_KEY.
     */
    private int mSex;
    private ArrayList<ProvinceBean> sexItems = new ArrayList<>();
    private ArrayList<ProvinceBean> yearItems = new ArrayList<>();
    private OptionsPickerView mBirthOptions;
    private OptionsPickerView mSexOptions;

    /**
     * Existing specialty text, passed in only when opened from the profile center; used to
     * pre-fill etInfo.
     */
    private String goodat = null;
    private String strGoodAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();

        userId = in.getStringExtra(USER_ID);
        userPassword = in.getStringExtra(USER_PASSWORD);
        mFrom = in.getStringExtra(FROM);

        // Must run before initResourceRefs, which reads both mFrom and goodat.
        if(mFrom.equals("from_center")){

            goodat = in.getStringExtra(GOODAT);
        }

        initResourceRefs();

        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null,
                "跳过", getString(R.string.str_set), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.white));

        imageUtils = new ImageUtils(this);
        userServer = new UserServer(this);

        tokenServer = new TokenServer(this);

        // 上传地址是服务器设置
        uploadManager = BaseServer.newUploadManager();

        // Subscribes to SDK connection broadcasts; the login started by SDKCoreHelper.init reports
        // back through handleReceiver.
        registerReceiver(new String[] {SDKCoreHelper.ACTION_SDK_CONNECT});

        mBirthOptions = new OptionsPickerView(this);

        int year = 1920;

        // years 1920..2016, 1980 preselected
        int selectedIndex = 1;
        // Builds 97 entries, 1920 to 2016, each with index year - 1920. 1980 gives index 60, which
        // is preselected. The starting value 1 is always overwritten because 1980 lies in the
        // range.
        do {

            int index = year - 1920;

            if(year == 1980){
                selectedIndex = index;
            }
            yearItems.add(new ProvinceBean(index, year+"", "", ""));
            year++;
        } while (year< 2017);


        mBirthOptions.setPicker(yearItems);
        mBirthOptions.setTitle("选择生日");
        mBirthOptions.setCyclic(false,true,true);
        mBirthOptions.setSelectOptions(selectedIndex, 1, 1);
        mBirthOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // options1 indexes yearItems directly, since each entry's id matches its position.
                String tx = yearItems.get(options1).getPickerViewText();
                mTvBirth.setText(tx);
                mYear = tx;

            }
        });

        mSexOptions = new OptionsPickerView(this);

        sexItems.add(new ProvinceBean(0, "男", "",""));
        sexItems.add(new ProvinceBean(1, "女", "",""));
        mSexOptions.setPicker(sexItems);
        mSexOptions.setTitle("选择性别");
        mSexOptions.setCyclic(false,true,true);
        // Preselects 女 in the wheel only; mSex and mTvSex stay unset until the user confirms a
        // choice.
        mSexOptions.setSelectOptions(1, 1, 1);
        mSexOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                String tx = sexItems.get(options1).getPickerViewText();
                mTvSex.setText(tx);
                // Maps the picked text to the server code: index 0 (男) gives 1, and index 1 (女)
                // gives 2.
                if(tx.equals("男")){
                    mSex = 1;
                }else{
                    mSex = 2;
                }

            }
        });


    }

    @Override
    protected void onActivityInit() {

    }

    private void initResourceRefs() {
        etInfo = (EditText) findViewById(R.id.ed_info);

        mTvBirth = (TextView) findViewById(R.id.tv_year);
        mTvBirth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBirthOptions.show();

            }
        });
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvSex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSexOptions.show();

            }
        });

        mSexRg = (RadioGroup) findViewById(R.id.sex_rg);

        nickName = (EditText) findViewById(R.id.et_nickname);


        mIvUserHead = (CircleImageView) findViewById(R.id.login_user_head);
        mIvUserHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialogNoTitle();
            }
        });

        // From the profile center, show the avatar URL already stored on the current ClientUser,
        // if any.
        if(mFrom.equals("from_center")){
            String url = CCPAppManager.getClientUser().getAvator();

            if(!TextUtils.isEmpty(url))
            BitmapsUtils.getInstance().display(mIvUserHead,url);

        }

        mBtYes = (Button) findViewById(R.id.bt_yes);

        if(goodat != null){

            etInfo.setText(goodat);
        }

        mDoctorServer = new DoctorServer(this);

        mBtYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Captured here because onParams reads strGoodAt, not the view, when DoctorServer
                // asks for the parameters.
                strGoodAt = etInfo.getText().toString();

                // The reply arrives in onSuccess under SIGN_SET_INFO; this request carries only
                // doc_id and good_at.
                mDoctorServer.doctorSetInfo(REQUEST_SET_INFO,SIGN_SET_INFO,"");

            }
        });
    }

    private UploadManager uploadManager ;
    /**
     * Uploads the file at mUserHeadpath with the given token on a new thread. When the upload
     * succeeds, it posts the resulting key to the server through tokenServer.
     */
    private void uploadImg(final String token) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null token only logs; nothing is retried and no dialog is closed.
                if(token != null) {
                    String data =  mUserHeadpath;
                    // The trimmed path is used only to build the key; the upload itself reads the
                    // untrimmed path. For /x/y/head.jpg the key is a random UUID followed by
                    // head.jpg, so repeated uploads of one file get distinct keys.
                    String fName = data.trim();
                    String fileName = fName.substring(fName.lastIndexOf("/")+1);
                    final String key = UUID.randomUUID().toString() + fileName;
                    uploadManager.put(data, key, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {

                                    // Only a successful upload stores the key and sends
                                    // SIGN_SEND_KEY; a failed upload ends the avatar flow with no
                                    // message.
                                    if(info.isOK()){
                                        qiniukey = key;
                                        tokenServer.sendSetting(REQUEST_POST_KET, SIGN_SEND_KEY);
                                    }

                                }

                            }, null);
                }else {
                    Log.i("fail", "上传失败");
                }
            }
        }).start();
    }

    private static final String REQUEST_POST_KET = "post_key";
    private static final String REQUEST_SET_INFO = "set_info";

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> mapParams = new HashMap<String, Object>();

        switch (paramFlag) {

            // Name, birthday and sex are sent only in this request, and it is sent only after an
            // avatar upload succeeds.
            case SIGN_SEND_KEY:
                mapParams.put(DOC_ID,userId);

                mNickname = nickName.getText().toString();
                mapParams.put(NICKNAME,mNickname);

                mapParams.put(BIRTHDAY, mYear);

                mapParams.put(SEX,mSex);

                // qiniukey is the key stored by uploadImg's completion handler just before this
                // request was sent.
                mapParams.put(AVATOR,qiniukey);

                break;
            case SIGN_SET_INFO:
                mapParams.put(DOC_ID,userId);

                mapParams.put(GOOD_AT,strGoodAt);
                break;


        }
        return mapParams;
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        // Any failed request closes the progress dialog if one is showing.
        super.onFailure(error, callBackFlag);
        dismissPostingDialog();

    }

    private String  qiniukey;
    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);

        if (result != null) {

            switch (callBackFlag) {

                case SIGN_GET_TOKEN:
                    getStringToken(result);
                    break;

                case SIGN_SEND_KEY:

                    try {

                        JSONObject json = new JSONObject(result.toString());

                        // The "message" field holds the avatar URL here. For SIGN_GET_TOKEN it
                        // holds the upload token.
                        String avator = json.getString("message");

                        // After registration, build and store the account with the new name and
                        // avatar, then force an SDK login.
                        if (mFrom.equals("from_register")) {

                            ClientUser clientUser = new ClientUser(userId);
                            clientUser.setUserName(mNickname);
                            clientUser.setAvator(avator);
                            clientUser.setAppKey(mAppkey);
                            clientUser.setAppToken(mToken);
                            clientUser.setLoginAuthType(mLoginAuthType);
                            clientUser.setPassword(userPassword);
                            CCPAppManager.setClientUser(clientUser);

                            String status = json.getString("status");

                            mPostingdialog = new ECProgressDialog(this, R.string.login_posting);
                            mPostingdialog.show();

                            // The break right after this call leaves the switch before
                            // dismissPostingDialog runs, which is what keeps the login dialog up.
                            SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
                            // the login dialog stays until handleReceiver has the result
                            break;
                        } else {

                            // An empty field keeps the name, as the server does.
                            if (!TextUtils.isEmpty(mNickname)) {
                                CCPAppManager.getClientUser().setUserName(mNickname);
                            }
                            // Profile-center path: the returned avatar URL replaces the old one,
                            // then the screen closes.
                            CCPAppManager.getClientUser().setAvator(avator);
                            finish();

                        }

                    }catch (Exception e){
                        // A reply without message or status ends here; the dialog is still
                        // dismissed below.
                        e.printStackTrace();
                    }

                    dismissPostingDialog();

                    break;
                case SIGN_SET_INFO:

                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        String status = jsonObject.getString("status");

                            // Only status 1 counts as success; any other status, or a parse error,
                            // leaves the screen open with no message.
                            if(status.equals("1")) {
                                // Pushes the name to the SDK profile, but only if the chat manager
                                // exists; the event, toast and finish below run either way.
                                handlePersionInfo();
                                EventBus.getDefault().post(new EventMain(EventMain.EVENT_UPDATE));

                                ToastUtil.showMessage("修改成功!");
                                finish();
                            }
                    }catch (Exception e){
                    }
                    break;

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reads the upload token from the reply's message field and starts the upload. A parse error
     * is printed and stops the avatar flow.
     */
    public void getStringToken(Object result){

        try{
            JSONObject json = new JSONObject(result.toString());

            String sToken = json.getString("message");

            uploadImg(sToken);

        }catch (Exception e){

            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_info;
    }

    @Override
    public void onClick(View v) {
        // Handles the top bar buttons registered in onCreate: the left arrow closes the screen,
        // and the right text skips to login.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.text_right:
                todoLauncherActivtiy();
                break;
        }

    }


    /**
     * Skip path: stores an account with no name or avatar and forces an SDK login; handleReceiver
     * then saves that account and opens the launcher.
     */
    public void todoLauncherActivtiy() {

        ClientUser clientUser = new ClientUser(userId);
        clientUser.setAppKey(mAppkey);
        clientUser.setAppToken(mToken);
        clientUser.setLoginAuthType(mLoginAuthType);
        clientUser.setPassword(userPassword);
        CCPAppManager.setClientUser(clientUser);


        mPostingdialog = new ECProgressDialog(this, R.string.login_posting);
        mPostingdialog.show();

        SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
    }


    /**
     * Sends the stored user name to the SDK profile and, on success, persists the account and its
     * contact entry before returning RESULT_OK.
     */
    private void handlePersionInfo() {
        if(SDKCoreHelper.getECChatManager() != null) {
            PersonInfo personInfo = new PersonInfo();
            personInfo.setNickName(CCPAppManager.getClientUser().getUserName());
            ECDevice.setPersonInfo(personInfo, new ECDevice.OnSetPersonInfoListener() {
                @Override
                public void onSetPersonInfoComplete(ECError ecError, int version) {
                    // The returned version is recorded before the error check, so it is kept even
                    // when the call fails.
                    IMChattingHelper.getInstance().mServicePersonVersion = version;
                    dismissPostingDialog();
                    // On 200, the user's pVersion is updated, the account is saved for automatic
                    // login, and the user is inserted as a contact.
                    if (200 == ecError.errorCode) {
                        try{
                            ClientUser clientUser = CCPAppManager.getClientUser();
                            if(clientUser != null){
                                clientUser.setUserName(CCPAppManager.getClientUser().getUserName());
                                clientUser.setpVersion(version);
                                CCPAppManager.setClientUser(clientUser);

                                ECContacts contacts = new ECContacts();
                                contacts.setClientUser(clientUser);
                                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);
                                ContactSqlManager.insertContact(contacts,clientUser.getSex());
                            }

                            setResult(RESULT_OK);
                            finish();
                        }catch (InvalidClassException e) {
                            e.printStackTrace();
                        }
                    } else {

                        ToastUtil.showMessage("设置失败,请稍后重试");

                    }
                }
            });
        }
    }

    /**
     * Returns early when there is no dialog or it is hidden. Otherwise it dismisses the dialog and
     * clears it, so repeated calls do nothing.
     */
    private void dismissPostingDialog() {
        if(mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }
        this.mPostingdialog.dismiss();
        mPostingdialog = null;
    }

    /**
     * Opens the launcher with launcher_from set to 1 and closes this screen; a failure to start it
     * is only printed.
     */
    private void doLauncherAction() {
        try {
            Intent mIntent = new Intent(this, LauncherActivity.class);
            mIntent.putExtra("launcher_from", 1);
            startActivity(mIntent);
            finish();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current ClientUser with one holding only id, password, key, token and auth
     * type, so a name or avatar set before login is not in it. Then it saves that user for
     * automatic login and stores the initial contact list.
     */
    private void saveAccount() throws InvalidClassException {

        // 保存基础账号信息
        ClientUser clientUser = new ClientUser(userId);
        clientUser.setAppToken(mToken);
        clientUser.setAppKey(mAppkey);
        clientUser.setPassword(userPassword);
        clientUser.setLoginAuthType(mLoginAuthType);
        CCPAppManager.setClientUser(clientUser);

        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);

        // 保存联系人账号
        ArrayList<ECContacts> objects = ContactLogic.initContacts();
        ContactSqlManager.insertContacts(ContactLogic.converContacts(objects));
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // -1 when the broadcast carries no error extra.
        int error = intent.getIntExtra("error", -1);


        if (SDKCoreHelper.ACTION_SDK_CONNECT.equals(intent.getAction())) {
            // Success needs both a connected state and error 200; only then are the account and
            // contacts saved and the launcher opened.
            if(SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
                dismissPostingDialog();
                try {
                    saveAccount();
                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
                ContactsCache.getInstance().load();
                doLauncherAction();


            }else {
                if(intent.hasExtra("error")) {
                    // 100 returns without dismissing, keeping the login dialog up. Other codes,
                    // and a missing extra, close it; the second dismiss below then finds no dialog
                    // and does nothing.
                    if(100 == error) {
                        return ;
                    } else if( error != -1){
                        dismissPostingDialog();
                    }
                }
                dismissPostingDialog();
            }

        }
    }

    private String mFilePath;

    /**
     * Starts the camera only when external storage exists, writing to a file from FileAccessor
     * whose path is kept in mFilePath for the result. With no file, the camera runs without
     * EXTRA_OUTPUT and mFilePath keeps its earlier value.
     */
    private void handleTackPicture() {
        // 检查是否存在SD卡
        if (FileAccessor.isExistExternalStore()) {
            // 启动摄像头进行拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定一个存放照片的路径,并且路径必须真实存在
            File file = FileAccessor.getTackPicFilePath(); // 获取文件路径
            if (file != null) {
                Uri uri = Uri.fromFile(file);
                if (uri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 设置Action对象传送的数据
                }
                mFilePath = file.getAbsolutePath(); // 获取拍照的图片绝对路径
            }
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    private String mImagePath;

    private void handleSelectImageIntent() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUEST_CODE_LOAD_IMAGE);
    }


    /**
     * Avatar action sheet: position 0 takes a photo, 1 picks from the gallery, and any other
     * position just closes the sheet.
     */
    private void ActionSheetDialogNoTitle() {
        final String[] stringItems = {"拍照","从相册中选取"};
        final ActionSheetDialog dialog = new ActionSheetDialog(SetInfoActivity.this, stringItems, null);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id)

            {
                if (position == 0){
                    handleTackPicture();
                    dialog.dismiss();

                }else if (position == 1){
                    handleSelectImageIntent();
                    dialog.dismiss();

                } else {
                    dialog.dismiss();

                }
            }
        });
    }

    public String tmpPath = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera result from ImageUtils: the picture at PICPATH goes to the cropper, when a path
        // is set.
        if (requestCode == ImageUtils.ACTIVITY_RESULT_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (imageUtils.PICPATH != null) {
                    Uri uri = Uri.fromFile(new File(imageUtils.PICPATH));
                    imageUtils.crop(uri);
                }
            }
        }

        if (requestCode == 5005 && resultCode == RESULT_OK) {
            // This branch needs a non-null data carrying "imgPath".
            mImagePath = data.getStringExtra("imgPath");

            imageUtils.crop(Uri.fromFile(new File(mImagePath)));

        }
        // After a crop, the temp image is decoded and shown; a stream or decode error is printed
        // and the view keeps its old image.
        if (requestCode == ImageUtils.ACTIVITY_RESULT_CROP) {
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap bitmap;
                    ContentResolver resolver = getContentResolver();
                    InputStream in = resolver.openInputStream(imageUtils.getTempUri());
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();

                    mIvUserHead.setImageBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.showMessage("hahahahahhahahah");
                // Without data the crop is only displayed; with data, upDateUerHead also shows the
                // returned thumbnail and records the logo path.
                if (data != null) {
                    ToastUtil.showMessage("hahahahahhahahah");

                    upDateUerHead(FileUtils.getInstance().getLogoPath().getAbsolutePath(), data);
                }
            }
        }

        // Camera and gallery results both end in upDateHeadImage. resultCode is not checked here,
        // so the existence check on the file is the only gate; an empty path returns early.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_LOAD_IMAGE) {
            if (requestCode == REQUEST_CODE_LOAD_IMAGE) {
                mFilePath = DemoUtils.resolvePhotoFromIntent(this, data,
                        FileAccessor.IMESSAGE_IMAGE);
            }
            if (TextUtils.isEmpty(mFilePath)) {
                return;
            }
            File file = new File(mFilePath);
            if (file != null && file.exists()) {
                upDateHeadImage(mFilePath);
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 60 into the given directory, under a name made from the
     * current time to the second plus .jpg, and returns the file path. Two calls within one second
     * use the same name.
     */
    public static String saveToFile(String destFileName, Bitmap bitmap) throws IOException {
        File dirFile = new File(destFileName);
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
        String name = formatter.format(new Date()) + ".jpg";
        File file = new File(dirFile, name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        try {
            if (out != null)
                out.close();
        } catch (IOException e) {
        }
        return file.getPath();
    }


    /**
     * When its message fires, the bitmap decoded in upDateHeadImage is shown and the view is
     * redrawn.
     */
    private CoreHandler mCoreHandler = new CoreHandler(new CoreHandler.HandlerCallbck() {
        @Override
        public boolean dispatchMessage() {
            mIvUserHead.setImageBitmap(bitmap);
            mIvUserHead.invalidate();
            return false;
        }
    },false);

    /**
     * The runnable decodes a display-sized bitmap from the path, records the path for uploadImg,
     * and requests an upload token whose reply reaches onSuccess under SIGN_GET_TOKEN. It then
     * asks mCoreHandler to show the bitmap after a delay of 200.
     */
    public void upDateHeadImage(final String path) {
        ECHandlerHelper mHandlerThread = new ECHandlerHelper();
        mHandlerThread.postRunnOnThead(new Runnable() {
            @Override
            public void run() {
                bitmap = DemoUtils.getSuitableBitmap(path);
                mUserHeadpath = path;
                tokenServer.getToken(REQUEST_TOKEN, SIGN_GET_TOKEN);

                mCoreHandler.sendEmptyMessageDelayed(200);
            }

        });
    }

    /**
     * Shows the thumbnail from the crop result's data extra and records path as mUserHeadpath, but
     * starts no upload. upDateHeadImage overwrites mUserHeadpath before any token request, so this
     * path is not the one uploaded. data must be non-null.
     */
    public void upDateUerHead(String path, Intent data){
        tmpPath = FileUtils.getInstance().getLogoPath().getAbsolutePath();
        LogUtil.d("获取的头像路径：" + path);
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            mUserHeadpath = path;

            mIvUserHead.setImageDrawable(drawable);


        }
    }

}
