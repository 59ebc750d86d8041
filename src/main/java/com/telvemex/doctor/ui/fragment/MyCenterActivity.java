/*
 * Shows a doctor's personal center screen: the activity only hosts a fragment, and the fragment
 * does the work. The fragment asks DoctorServer for the doctor's profile when its activity is
 * created and again on every resume. DoctorServer reads the request parameters from onParams and
 * reports back through onSuccess or onFailure, each tagged with the same flag. onSuccess parses
 * the JSON reply and either rebuilds the fixed row list that CenterAdapter renders, or swaps the
 * list for a server message. Row clicks are routed by item_id to other screens, and a logout
 * broadcast sends the user back to LauncherActivity.
 */
package com.telvemex.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.CenterAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.dialog.ECProgressDialog;
import com.telvemex.doctor.common.dialog.LoadingDialog;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.model.Entity.CenterItem;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.SDKCoreHelper;
import com.telvemex.doctor.ui.TabFragment;
import com.telvemex.doctor.ui.activity.AttestDoctorActivity;
import com.telvemex.doctor.ui.activity.HistoryActivity;
import com.telvemex.doctor.ui.activity.JointDoctorActivity;
import com.telvemex.doctor.ui.activity.MyCollectionActivity;
import com.telvemex.doctor.ui.activity.MyWalletActivity;
import com.telvemex.doctor.ui.activity.PriceManageActivity;
import com.telvemex.doctor.ui.activity.SetInfoActivity;
import com.telvemex.doctor.ui.activity.SettingActivity;
import com.telvemex.doctor.ui.settings.SettingPersionInfoActivity;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Container activity: the screen content comes from MyFragment, placed into R.id.mobile_content.
 */
public class MyCenterActivity extends ECSuperActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_contacts_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // 初始化主窗体
        if(null == savedInstanceState){
            MyFragment fragment = new MyFragment();
            fm.beginTransaction().add(R.id.mobile_content,fragment).commit();
        }

        // Passes this activity as the top bar's click listener, so the back button arrives in
        // onClick below as R.id.btn_left.
        getTopBarView().setTopBarToStatus(1 , R.drawable.topbar_back_bt , -1 ,
                getString(R.string.mobile_contact) , this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                hideSoftKeyboard();
                finish();
                break;
            default:
                break;
        }
    }

    public static class MyFragment extends TabFragment implements View.OnClickListener ,
            CenterAdapter.OnItemClickListener{
        private static final String TAG = "MyFragment" ;
        /**
         * Passed to docInfo and handed back to onParams, onSuccess and onFailure, so each callback
         * can tell which request it belongs to.
         */
        private static final int SIGN_GET_DOCTOR_INFO = 1;  //获取医生信息
        private static final String REQUEST_GET_DOCTOR_INFO = "MY";
        /**
         * Key under which onParams sends the current user's id.
         */
        private final String DOC_ID = "doc_id";

        private ListView listView;
        private ArrayList<CenterItem> itemList = new ArrayList<>();
        private CenterAdapter centerAdapter;
        private DoctorServer mDoctorServer = null;
        private ECProgressDialog mPostingdialog;
        /**
         * Stays null until a reply whose outer and inner status are both "1"; until then
         * setItemList fills the header from the logged-in client user instead.
         */
        private DoctorItem mDoctorItem = null;
        private ScrollView scrollView ;
        private LinearLayout llMsg ;
        private Button btCommit;    //重新提交
        private TextView tvMsg ;

        /**
         * Chooses the logout path in handleReceiver: 1 saves the fully-exit flag, and any other
         * value uninitializes the SDK and clears the auto-login setting.
         */
        private int mExitType = 0;

        public LoadingDialog dialog;
        /**
         * Closes the loading dialog on any message, whatever its content, and only if the dialog
         * is currently showing.
         */
        private Handler mHandler = new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };


        @Override
        protected void onTabFragmentClick() {

        }

        @Override
        protected void onReleaseTabUI() {

        }

        @Override
        protected void lazyLoad() {

        }

        @Override
        protected int getLayoutId() {
            return R.layout.my_center;
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The server object calls back into this fragment. Setting the field here is also what
            // lets onResume repeat the request, so on first display the fragment lifecycle
            // (onActivityCreated, then onResume) sends the doctor-info request twice.
            mDoctorServer = new DoctorServer(this);
            mDoctorServer.docInfo(REQUEST_GET_DOCTOR_INFO ,SIGN_GET_DOCTOR_INFO ,"");
            initView();
        }

        /**
         * Binds the views and attaches the adapter to the shared itemList. It then fills the list
         * once, which at this point uses the client-user fallback because mDoctorItem is still
         * null.
         */
        private void initView() {
            scrollView = (ScrollView) findViewById(R.id.scrollView);
            llMsg = (LinearLayout) findViewById(R.id.ll_msg);
            btCommit = (Button) findViewById(R.id.bt_commit);
            tvMsg = (TextView) findViewById(R.id.tv_msg);

            listView = (ListView) findViewById(R.id.item_listview);
            listView.setDividerHeight(0);
            centerAdapter = new CenterAdapter(getContext() , itemList);
            centerAdapter.setmItemClickListener(MyFragment.this);
            listView.setAdapter(centerAdapter);
            setItemList(mDoctorItem);

            // Shown together with the server message when the reply status is "0". It reopens
            // doctor attestation with the current credentials and a "from_my_center" marker.
            btCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),
                            AttestDoctorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", CCPAppManager.getClientUser()
                            .getUserId());
                    bundle.putString("user_password",
                            CCPAppManager.getClientUser().getPassword());
                    bundle.putString("from", "from_my_center");
                    intent.putExtras(bundle);
                    MyFragment.this.startActivity(intent);
                }
            });
        }

        /**
         * Rebuilds the whole list from scratch: clear, then append 20 rows in a fixed order. Both
         * callers pass mDoctorItem, so the null check on the field also covers the parameter. Only
         * rows with item_type 0 or 2 set an item_id. The other types mark spacing and divider rows
         * for CenterAdapter.
         */
        private void setItemList(DoctorItem doctorItem){
            itemList.clear();

            //获取医生信息
            CenterItem centerItem = new CenterItem();
            if(null != mDoctorItem){
                centerItem.item_type = 0;
                centerItem.item_id = 1;
                centerItem.headUrl = doctorItem.getAvator();
                centerItem.name = doctorItem.name;
                centerItem.department = doctorItem.department;
                centerItem.position = doctorItem.position;
                centerItem.reason = doctorItem.reason;
                centerItem.value = doctorItem.value;
                centerItem.count = doctorItem.count;
            }else{
                centerItem.item_type = 0;
                centerItem.item_id = 1;
                centerItem.headUrl = CCPAppManager.getClientUser()
                        .getAvator();
                centerItem.name = CCPAppManager.getClientUser()
                        .getUserName();
                centerItem.department = "";
                centerItem.position = "";
                centerItem.reason = "";
                centerItem.value = "0";
                centerItem.count = "0";
            }

            itemList.add(centerItem);

            CenterItem centerItem1 = new CenterItem();
            centerItem1.item_type = 1;
            itemList.add(centerItem1);

            CenterItem line_1 = new CenterItem();
            line_1.item_type = 3;
            itemList.add(line_1);

            // Rows of item_type 2 are the clickable entries. Their item_id values 2 to 7 must stay
            // in step with the branches in onItemClick, and icon_type picks the icon for each
            // entry.
            CenterItem centerItem3 = new CenterItem();
            centerItem3.item_type = 2;
            centerItem3.icon_type = 1;
            centerItem3.item_id = 2;
            centerItem3.name = "定价管理";
            itemList.add(centerItem3);

            CenterItem line_2 = new CenterItem();
            line_2.item_type = 4;
            itemList.add(line_2);

            CenterItem centerItem4 = new CenterItem();
            centerItem4.item_type = 2;
            centerItem4.icon_type = 2;
            centerItem4.item_id = 3;
            centerItem4.name = "合作医生";
            itemList.add(centerItem4);

            CenterItem line_3 = new CenterItem();
            line_3.item_type = 4;
            itemList.add(line_3);

            CenterItem centerItem5 = new CenterItem();
            centerItem5.item_type = 2;
            centerItem5.icon_type = 3;
            centerItem5.item_id = 4;
            centerItem5.name = "我的钱包";
            itemList.add(centerItem5);

            CenterItem line_4 = new CenterItem();
            line_4.item_type = 3;
            itemList.add(line_4);

            CenterItem centerItem6 = new CenterItem();
            centerItem6.item_type = 1;
            itemList.add(centerItem6);

            CenterItem line_5 = new CenterItem();
            line_5.item_type = 3;
            itemList.add(line_5);

            CenterItem centerItem7 = new CenterItem();
            centerItem7.item_type = 2;
            centerItem7.icon_type = 4;
            centerItem7.item_id = 5;
            centerItem7.name = "我的收藏";
            itemList.add(centerItem7);

            CenterItem line_11 = new CenterItem();
            line_11.item_type = 4;
            itemList.add(line_11);

            CenterItem centerItem12 = new CenterItem();
            centerItem12.item_type = 2;
            centerItem12.icon_type = 5;
            centerItem12.item_id = 6;
            centerItem12.name = "历史订单";
            itemList.add(centerItem12);

            CenterItem line_6 = new CenterItem();
            line_6.item_type = 3;
            itemList.add(line_6);

            CenterItem centerItem8 = new CenterItem();
            centerItem8.item_type = 1;
            itemList.add(centerItem8);

            CenterItem line_7 = new CenterItem();
            line_7.item_type = 3;
            itemList.add(line_7);

            CenterItem centerItem9 = new CenterItem();
            centerItem9.item_type = 2;
            centerItem9.icon_type = 6;
            centerItem9.item_id = 7;
            centerItem9.name = "设置";
            itemList.add(centerItem9);

            CenterItem line_8 = new CenterItem();
            line_8.item_type = 3;
            itemList.add(line_8);

            CenterItem centerItem10 = new CenterItem();
            centerItem10.item_type = 1;
            itemList.add(centerItem10);

            // Hands the adapter the same list instance it was built with, after the list has been
            // refilled.
            centerAdapter.setData(itemList);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getActivity();

        }

        /**
         * Reacts only to the SDK logout broadcast. Both branches start LauncherActivity with
         * CLEAR_TOP and then finish, so earlier screens in the task are dropped.
         */
        @Override
        protected void handleReceiver(Context context, Intent intent) {
            super.handleReceiver(context, intent);
            String action = intent.getAction();
            if (SDKCoreHelper.ACTION_LOGOUT.equals(action)) {

                try {
                    Intent outIntent = new Intent(getContext() , LauncherActivity.class);

                    outIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if(mExitType == 1){
                        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, true, true);


                        startActivity(outIntent);

                        finish();
                    } else {
                        // On a normal logout the SDK is shut down before the auto-login preference
                        // is blanked. If saving throws, the SDK is already uninitialized but the
                        // launcher is never started.
                        dismissPostingDialog();
                        ECDevice.unInitial();
                        ECPreferences.savePreference(ECPreferenceSettings.
                                SETTINGS_REGIST_AUTO , "" , true);
                        startActivity(outIntent);

                        finish();
                    }

                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Builds the request parameters by flag. The doctor-info request sends doc_id set to the
         * logged-in user's id, and any other flag gets an empty map.
         */
        @Override
        public Map<String, Object> onParams(int paramFlag) {
            Map<String , Object> mapParams = new HashMap<String, Object>();
            switch (paramFlag){
                case SIGN_GET_DOCTOR_INFO:
                    mapParams.put(DOC_ID, CCPAppManager.getClientUser()
                            .getUserId());
                    break;
                default:
                    break;
            }
            return mapParams;
        }

        /**
         * Only closes the dialog. The list keeps whatever rows it last showed, which is the
         * client-user fallback if no reply ever succeeded.
         */
        @Override
        public void onFailure(Exception error , int callBackFlag) {
            super.onFailure(error,callBackFlag);
            dismissPostingDialog();
        }

        /**
         * A null result is dropped without closing the dialog. For the doctor-info flag, outer
         * status "1" shows the list, "0" hides it and shows the server message with the resubmit
         * button, and any other status changes nothing.
         */
        @Override
        public void onSuccess(Object result, int callBackFlag , boolean dataType) {
            super.onSuccess(result, callBackFlag , dataType);
            if ((null == result)) {
                return;
            }
            switch (callBackFlag) {
                case SIGN_GET_DOCTOR_INFO: {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        String status = json.getString("status");
                        if (status.equals("1")) {
                            llMsg.setVisibility(View.GONE);
                            tvMsg.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            String count = json.getString("count");
                            String value = json.getString("value");
                            // org.json returns the text "null" when getString reads a JSON null,
                            // so it is turned into "0" here. For example,
                            // {"status":"1","count":"3","value":null,...} stores value "0" and
                            // count "3".
                            if (value.equals("null")) {
                                value = "0";
                            }
                            JSONObject obj = json.getJSONObject("message");
                            String msgState = obj.getString("status");
                            // The list is rebuilt only when the nested message status is also "1".
                            // Otherwise the list is made visible but keeps its previous rows.
                            if (msgState.equals("1")) {
                                String avator = obj.getString("avator");
                                mDoctorItem = new DoctorItem();
                                mDoctorItem.avator = avator;
                                mDoctorItem.position = obj
                                        .getString("position");
                                mDoctorItem.department = obj
                                        .getString("department");
                                mDoctorItem.name = obj.getString("name");
                                mDoctorItem.reason = obj.getString("reason");
                                mDoctorItem.count = count;
                                mDoctorItem.value = value;
                                // Same JSON-null handling as value: a null reason becomes an empty
                                // string, so the header does not show the word "null".
                                if (mDoctorItem.reason.equals("null")) {
                                    mDoctorItem.reason = "";
                                }

                                setItemList(mDoctorItem);
                            }
                        } else if (status.equals("0")) {
                            String msg = json.getString("message");
                            scrollView.setVisibility(View.GONE);
                            llMsg.setVisibility(View.VISIBLE);
                            tvMsg.setText(msg);
                            tvMsg.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissPostingDialog();
                }
                    break;
                default:
                    break;
            }
        }

        /**
         * Refetches on every return to this screen, so edits made in the screens opened from the
         * list show up when the user comes back. The null check skips the call if the server
         * object has not been created yet.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (null != mDoctorServer) {
                mDoctorServer.docInfo(REQUEST_GET_DOCTOR_INFO,
                        SIGN_GET_DOCTOR_INFO, "");
            }
        }

        /**
         * Does nothing when there is no dialog or it is hidden. It clears the reference after
         * dismissing, so a second call returns early.
         */
        private void dismissPostingDialog(){
            if(mPostingdialog == null || !mPostingdialog.isShowing()){
                return ;
            }
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }

        /**
         * Back finishes the screen, and the right-hand top-bar text opens personal info settings.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_left:
                    hideSoftKeyboard();
                    finish();
                    break;
                case R.id.text_right:
                    startActivity(new Intent(getActivity(), SettingPersionInfoActivity.class));
                    break;
                default:
                    break;
            }
        }

        /**
         * Maps item_id to a destination. 1 is the header, 2 to 7 are the entry rows built in
         * setItemList, and any other id (the spacing and divider rows) is ignored. The header
         * opens profile editing with the user's credentials and a "from_center" marker, then
         * finishes this screen. 7 opens settings with request code 20, and the result is delivered
         * to onActivityResult.
         */
        @Override
        public void onItemClick(CenterItem entity) {
            if (entity.item_id == 1) {
                Intent intent = new Intent(getActivity(), SetInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("username", CCPAppManager.getClientUser()
                        .getUserId());
                bundle.putString("user_password",
                        CCPAppManager.getClientUser().getPassword());
                bundle.putString("from", "from_center");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if(entity.item_id == 2) {
                startActivity(new Intent(getActivity() , PriceManageActivity.class));
            } else if (entity.item_id == 3) {
                startActivity(new Intent(getContext(), JointDoctorActivity.class));
            } else if (entity.item_id == 4) {
                Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                startActivity(intent);
            }else if (entity.item_id == 5) {
                Intent intent = new Intent(getActivity(),
                        MyCollectionActivity.class);
                startActivity(intent);
            } else if (entity.item_id == 6) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(intent);
            } else if (entity.item_id == 7) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivityForResult(intent, 20);
            }
        }
    }


}
