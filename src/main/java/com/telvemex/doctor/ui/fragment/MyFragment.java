/*
 * Shows the signed-in doctor's personal centre: a list made of a profile header and menu rows, or
 * a status message when the profile cannot be shown. It asks DoctorServer for the doctor's info
 * with flag SIGN_GET_DOCTOR_INFO in three cases: on activity creation, each time the tab becomes
 * visible, and on an EventMain update. onParams supplies doc_id for that flag. onSuccess reads the
 * reply status and then either rebuilds the rows through setItemList or switches to the message
 * panel. Row taps in onItemClick map each row's item_id to an activity, and a logout broadcast
 * ends the session and returns to the launcher.
 */
package com.telvemex.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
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

import de.greenrobot.event.EventBus;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFragment extends TabFragment implements View.OnClickListener , CenterAdapter.OnItemClickListener{

    /**
     * Request tag and callback flag are passed together to docInfo. The flag is what onParams and
     * onSuccess switch on, so all three places must use the same value.
     */
    private static final String REQUEST_GET_DOCTOR_INFO = "MY";
    private static final int SIGN_GET_DOCTOR_INFO = 1;
    /**
     * Key under which onParams sends the client user's id.
     */
    private final  String DOC_ID = "doc_id";
    private  static final String TAG = "MyFragment";

    private ListView listView;
    private CenterAdapter centerAdapter;

    private ArrayList<CenterItem> itemList = new ArrayList<>();

    private Button btCommit;
    private LinearLayout llMsg;
    private TextView tvMsg;
    private ScrollView scrollView;

    private DoctorServer mDoctorServer = null;
    private DoctorItem mDoctorItem = null;


    private ECProgressDialog mPostingdialog;



    /**
     * Selects the logout branch in handleReceiver. With 1 the branch only records a full exit
     * before relaunching. Any other value also dismisses the posting dialog, un-initialises
     * ECDevice and clears the auto-register preference.
     */
    private int mExitType = 0;

    @Override
    protected void onReleaseTabUI() {

    }

    @Override
    protected void onTabFragmentClick() {

    }



    @Override
    protected void lazyLoad() {

    }
    public LoadingDialog dialog;// 加载框

    @Override
    protected int getLayoutId() {
        return R.layout.my_center;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The server is given this fragment as its callback, so replies arrive in onSuccess and
        // onFailure, and request parameters come from onParams.
        mDoctorServer = new DoctorServer(this);

        // Lets onEventMainThread receive EventMain posts. It is balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);



        // Only the logout action is subscribed, and that is the action handleReceiver tests for.
        registerReceiver(new String[]{SDKCoreHelper.ACTION_LOGOUT});
        // The first fetch is issued before initView. Until a status "1" reply runs setItemList
        // again, the header shows the client-user fallback.
        mDoctorServer.docInfo(REQUEST_GET_DOCTOR_INFO, SIGN_GET_DOCTOR_INFO, "");

        initView();
    }

    /**
     * Dismisses the loading dialog on any message it dispatches, whatever the message holds.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }


        }
    };

    private void initView() {


        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tvMsg = (TextView) findViewById(R.id.tv_msg);
        btCommit = (Button) findViewById(R.id.bt_commit);
        tvMsg = (TextView) findViewById(R.id.tv_msg);

        llMsg = (LinearLayout) findViewById(R.id.ll_msg);



        listView = (ListView) findViewById(R.id.item_listview);
        // Row separators come from the type 3 and type 4 items that setItemList inserts, so the
        // ListView's own divider is hidden.
        listView.setDividerHeight(0);
        // The adapter is built on itemList itself. setItemList clears and refills that same list
        // before calling setData.
        centerAdapter = new CenterAdapter(getContext(), itemList);
        centerAdapter.setmItemClickListener(this);
        listView.setAdapter(centerAdapter);

        // If no status "1" reply has arrived yet, mDoctorItem is null and the header uses the
        // client user's avatar and name.
        setItemList(mDoctorItem);

        // Visible only after a status "2" reply. Opens doctor attestation with the user's id,
        // password and the origin tag "from_my_center", which differs from the "from_center" tag
        // the header row sends.
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AttestDoctorActivity.class);


                Bundle bundle = new Bundle();

                bundle.putString("username", CCPAppManager.getClientUser().getUserId());
                bundle.putString("user_password", CCPAppManager.getClientUser().getPassword());
                bundle.putString("from", "from_my_center");
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });


    }

    /**
     * Rebuilds the whole menu; clearing first means each reply replaces the rows instead of
     * appending a second copy. The result is 20 rows: the header, then three groups
     * (price/partners/wallet, collection/history, settings) and a trailing spacer. Each group
     * opens with a spacer and a type 3 line, has type 4 lines between its entries and closes with
     * a type 3 line.
     */
    private void setItemList(DoctorItem doctorItem) {

        itemList.clear();

        CenterItem centerItem = new CenterItem();

        // Without doctor data the header gets empty department, position and reason, and "0" for
        // both value and count.
        if(mDoctorItem != null) {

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
            centerItem.headUrl = CCPAppManager.getClientUser().getAvator();
            centerItem.name = CCPAppManager.getClientUser().getUserName();
            centerItem.department = "";
            centerItem.position = "";

            centerItem.reason = "";
            centerItem.value = "0";
            centerItem.count = "0";
        }


        itemList.add(centerItem);

        // item_type: 0 header, 1 spacer, 2 entry with icon, 3 and 4 divider lines
        CenterItem space_item = new CenterItem();
        space_item.item_type = 1;
        itemList.add(space_item);

        CenterItem line_sub = new CenterItem();
        line_sub.item_type = 3;
        itemList.add(line_sub);

        // The item_id values 2 to 7 on the entry rows are the keys onItemClick dispatches on.
        centerItem = new CenterItem();
        centerItem.item_type = 2;
        centerItem.icon_type = 1;
        centerItem.item_id = 2;
        centerItem.name = "定价管理";
        itemList.add(centerItem);

        CenterItem line_item = new CenterItem();
        line_item.item_type = 4;
        itemList.add(line_item);

        centerItem = new CenterItem();
        centerItem.item_type = 2;
        centerItem.icon_type = 2;
        centerItem.item_id = 3;
        centerItem.name = "合作医生";
        itemList.add(centerItem);

        line_item = new CenterItem();
        line_item.item_type = 4;
        itemList.add(line_item);

        centerItem = new CenterItem();
        centerItem.item_type = 2;
        centerItem.icon_type = 3;
        centerItem.item_id = 4;
        centerItem.name = "我的钱包";
        itemList.add(centerItem);

        line_item = new CenterItem();
        line_item.item_type = 3;
        itemList.add(line_item);


        space_item = new CenterItem();
        space_item.item_type = 1;
        itemList.add(space_item);

        line_sub = new CenterItem();
        line_sub.item_type = 3;
        itemList.add(line_sub);



        centerItem = new CenterItem();
        centerItem.item_type = 2;
        centerItem.icon_type = 4;
        centerItem.item_id = 5;
        centerItem.name = "我的收藏";
        itemList.add(centerItem);

        line_item = new CenterItem();
        line_item.item_type = 4;
        itemList.add(line_item);



        centerItem = new CenterItem();
        centerItem.item_type = 2;
        centerItem.icon_type = 5;
        centerItem.item_id = 6;
        centerItem.name = "历史订单";
        itemList.add(centerItem);

        line_item = new CenterItem();
        line_item.item_type = 3;
        itemList.add(line_item);


        space_item = new CenterItem();
        space_item.item_type = 1;
        itemList.add(space_item);

        line_sub = new CenterItem();
        line_sub.item_type = 3;
        itemList.add(line_sub);

        centerItem = new CenterItem();
        centerItem.item_type = 2;
        centerItem.icon_type = 6;
        centerItem.item_id = 7;
        centerItem.name = "设置";
        itemList.add(centerItem);


        line_item = new CenterItem();
        line_item.item_type = 3;
        itemList.add(line_item);

        space_item = new CenterItem();
        space_item.item_type = 1;
        itemList.add(space_item);




        // Hands the refilled list back to the adapter so the ListView redraws.
        centerAdapter.setData(itemList);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
         if(SDKCoreHelper.ACTION_LOGOUT.equals(intent.getAction())){
            //异常下线处理
            try {

                // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
                // LauncherActivity before it is shown.
                Intent outIntent = new Intent(getContext(), LauncherActivity.class);
                outIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if(mExitType == 1){
                    ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, true, true);
                    startActivity(outIntent);
                    finish();
                }
                else{
                    // Ends the session: dismisses any posting dialog, un-initialises the ECDevice
                    // SDK and stores an empty auto-register setting, then relaunches.
                    dismissPostingDialog();
                    ECDevice.unInitial();
                    ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
                    startActivity(outIntent);
                    finish();
                }

            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> mapParams = new HashMap<>();
        switch (paramFlag){
            case SIGN_GET_DOCTOR_INFO:{

                // For this flag the request always targets the signed-in doctor's own id.
                mapParams.put(DOC_ID, CCPAppManager.getClientUser().getUserId());

                break;
            }
        }
        return mapParams;
    }

    /**
     * 请求失败
     *
     * @param error        异常对象
     * @param callBackFlag 回调标记
     */
    @Override
    public void onFailure(Exception error, int callBackFlag) {
        // Only the posting dialog is dismissed; the panels stay as the last reply left them.
        super.onFailure(error, callBackFlag);
        dismissPostingDialog();
    }

    /**
     * Only EVENT_UPDATE triggers a reload; all other states are ignored.
     */
    public void onEventMainThread(EventMain event){
        switch (event.getState()){
            case EventMain.EVENT_UPDATE:
                mDoctorServer.docInfo(REQUEST_GET_DOCTOR_INFO, SIGN_GET_DOCTOR_INFO, "");
                break;
        }
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        // A null result is ignored entirely, including the dialog dismissal at the end of the
        // case.
        if (result != null) {
            switch (callBackFlag) {
                case SIGN_GET_DOCTOR_INFO: {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        String status = json.getString("status");
                        // Status "1" means the profile is available. Status "0" shows only the
                        // message text, while "2" shows the message plus the attestation button.
                        // Any other status changes nothing on screen.
                        if (status.equals("1")) {

                            llMsg.setVisibility(View.GONE);
                            tvMsg.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);

                            String count = json.getString("count");
                            String value = json.getString("value");

                            // The reply can carry the literal text "null" here. It becomes "0" so
                            // the header shows a number; for example, value "null" becomes "0"
                            // while count is kept as sent.
                            if(value.equals("null")){
                                value = "0";
                            }

                            JSONObject obj = json.getJSONObject("message");

                            // The nested message object has its own status. When it is not "1",
                            // the list panel is already visible but the rows are not rebuilt, so
                            // the previous rows stay.
                            if (obj.getString("status").equals("1")) {

                                String avator = obj.getString("avator");
                                // The avatar is also stored on the client user, so the fallback
                                // header and any other reader of that user get the new picture.
                                CCPAppManager.getClientUser().setAvator(avator);

                                mDoctorItem = new DoctorItem();
                                mDoctorItem.avator = avator;
                                mDoctorItem.position = obj.getString("position");
                                mDoctorItem.department = obj.getString("department");
                                mDoctorItem.name = obj.getString("name");
                                mDoctorItem.reason = obj.getString("reason");
                                mDoctorItem.count = count;
                                mDoctorItem.value = value;
                                // Kept for the header tap, which forwards it to SetInfoActivity as
                                // GOODAT.
                                mGoodAt = obj.getString("good_at");



                                // The same "null" text cleanup as for value, giving an empty
                                // reason.
                                if(mDoctorItem.reason.equals("null")){
                                    mDoctorItem.reason = "";
                                }

                                setItemList(mDoctorItem);
                            }

                        } else if (status.equals("0")) {
                            String msg = json.getString("message");

                            llMsg.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            tvMsg.setText(msg);

                            // For status "0" the attestation button is hidden and for "2" it is
                            // shown; that is the only visible difference between the two.
                            btCommit.setVisibility(View.GONE);
                            tvMsg.setVisibility(View.VISIBLE);
                        } else  if(status.equals("2")){
                            scrollView.setVisibility(View.GONE);

                            String msg = json.getString("message");


                            btCommit.setVisibility(View.VISIBLE);

                            llMsg.setVisibility(View.VISIBLE);
                            tvMsg.setText(msg);
                            tvMsg.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissPostingDialog();
                    break;
                }

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onVisible() {
        super.onVisible();
        // The server is null until onActivityCreated has built it, so an earlier visibility change
        // skips the fetch.
        if(mDoctorServer != null){

            mDoctorServer.docInfo(REQUEST_GET_DOCTOR_INFO, SIGN_GET_DOCTOR_INFO, "");
        }
    }

    private void dismissPostingDialog() {
        // Nulling after dismiss lets a later call pass the check without touching the old dialog.
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Back hides the keyboard and finishes. The right-hand text opens the personal-info
        // settings.
        switch (v.getId()) {
            case R.id.btn_left:
                hideSoftKeyboard();
                finish();
                break;
            case R.id.text_right:
                startActivity(new Intent(getActivity(), SettingPersionInfoActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(CenterItem entity) {

        // These ids match those set in setItemList: 1 is the header and 2 to 7 are the menu
        // entries.
        if (entity.item_id == 1) {
            Intent intent = new Intent(getActivity(), SetInfoActivity.class);


            Bundle bundle = new Bundle();

            bundle.putString("username", CCPAppManager.getClientUser().getUserId());
            bundle.putString("user_password", CCPAppManager.getClientUser().getPassword());
            bundle.putString("from", "from_center");
            // mGoodAt is empty until a status "1" reply has set it.
            bundle.putString("GOODAT", mGoodAt);
            intent.putExtras(bundle);

            startActivity(intent);

        } else if (entity.item_id == 2) {//定价管理
            startActivity(new Intent(getActivity(), PriceManageActivity.class));

        } else if (entity.item_id == 3) {//合作医生
            startActivity(new Intent(getContext(), JointDoctorActivity.class));
        } else if (entity.item_id == 4) {//我的钱包
            Intent intent = new Intent(getActivity(), MyWalletActivity.class);
            startActivity(intent);

        } else if (entity.item_id == 5) {//我的收藏
            Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
            startActivity(intent);

        } else if (entity.item_id == 6) {//历史订单
            Intent intent = new Intent(getActivity(), HistoryActivity.class);
            startActivity(intent);

        } else if (entity.item_id == 7) {//设置面板
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            // Only the settings entry is started for a result, with request code 20.
            startActivityForResult(intent, 20);

        }

    }

    /**
     * Holds the last good_at text from a profile reply and starts empty.
     */
    private String mGoodAt = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }


}
