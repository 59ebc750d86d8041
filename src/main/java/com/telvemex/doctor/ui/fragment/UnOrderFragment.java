/*
 * Shows the doctor's pending orders and lets the doctor accept or refuse one of them. A visibility
 * hint, or a tap on the error layout, asks DoctorServer for the list. onParams supplies each
 * request's fields by its flag, and onSuccess handles each reply by the same flag. Tapping a row
 * copies that order's id, patient, name, end time and avatar into the public fields, and the
 * accept and refuse requests and the chat launch read them later, so a tap must come before any
 * dialog button. After each list change the pending count goes to the OnOrderChangeListener.
 */
package com.telvemex.doctor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.SatrtConsultAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilDate;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.MyListView;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.model.Entity.ConversationEntity;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.storage.ContactSqlManager;
import com.telvemex.doctor.ui.chatting.ChattingActivity;
import com.telvemex.doctor.ui.contact.ECContacts;
import com.telvemex.doctor.ui.empty.EmptyLayout;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnOrderFragment extends Fragment implements HttpCallback {

    protected boolean isVisible;

    protected EmptyLayout mErrorLayout;

    private final String DOC_ID = "doc_id";

    private final String ORDER_ID = "order_id";
    private final String PAT_ID = "pat_id";
    private final String CATEGORY = "category";
    private final String PAGE = "page";

    /**
     * onParams and onSuccess both switch on these request flags, so the three values must stay
     * distinct.
     */
    private final int SIGN_PAT_ORDER = 10;
    private final int SIGN_PAT_DO_ORDER = 11;
    private final int SIGN_PAT_REFUSE_ORDER = 12;

    /**
     * Each tag is ConsultListFragment's simple name with a digit suffix, one per request kind.
     */
    private final String REQUEST_TAG_PAT_ORDER = ConsultListFragment.class.getSimpleName() + "0";
    private final String REQUEST_TAG_PAT_DO_ORDER = ConsultListFragment.class.getSimpleName() + "1";
    private final String REQUEST_TAG_PAT_REFUSE_ORDER = ConsultListFragment.class.getSimpleName() + "2";
    /**
     * mStartList holds the rows shown, and it is the list searched by order id when an accepted
     * order is removed.
     */
    private ArrayList<ConversationEntity> mStartList = new ArrayList<>();
    private ArrayList<ConversationEntity> mEndList = new ArrayList<>();
    private SatrtConsultAdapter mStartConsultAdapter;

    private XRecyclerView mRecyclerView;

    // 在此创建: ViewPager 可能在 onCreate 之前就调 setUserVisibleHint(true), lazyLoad 要用它
    private DoctorServer mDoctorServer = new DoctorServer(this);

    private boolean isLoadMore;
    private boolean isRefresh;
    private MyListView mStartListView;

    private String page = "1";
    private String mKind = "-1";

    /**
     * A row tap sets these, and they keep the last tapped row until the next tap. onParams reads
     * mOrderId for accept and refuse, and startChatAction reads the rest.
     */
    public String mOrderId;
    public String mPatId;
    public String mName;
    public String mEndTime;
    public String mAvator;

    private BaseAnimatorSet mBasIn;
    private BaseAnimatorSet mBasOut;


    private OnOrderChangeListener onOrderChangeListener;

    /**
     * Receives the pending-order count after a list load or a successful accept, and 0 when the
     * server reports none or sends an empty list.
     */
    public interface OnOrderChangeListener{
         void onOrderChange(int orderSize);
    }

    public void setOnOrderChangeListener(OnOrderChangeListener onOrderChangeListener){
        this.onOrderChangeListener=onOrderChangeListener;
    }

    /**
     * onSuccess calls the stored listener without a null check, so a non-null one must be passed
     * here.
     */
    public static UnOrderFragment getInstance(String title, String kind, OnOrderChangeListener onOrderChangeListener) {
        UnOrderFragment sf = new UnOrderFragment();
        sf.setOnOrderChangeListener(onOrderChangeListener);
        sf.mKind = kind;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDoctorServer = new DoctorServer(this);

        // The adapter is built over mStartList, and row taps reach the fragment through the item
        // click listener set below.
        mStartConsultAdapter = new SatrtConsultAdapter(getContext(), mStartList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mStartConsultAdapter.setmType(SatrtConsultAdapter.TYPE_UN_START);
        mStartConsultAdapter.setmItemClickListener(new SatrtConsultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ConversationEntity entity) {
               // session_id is copied from pat_id when the list is parsed, so mPatId ends up
               // holding the patient id.
               mOrderId=entity.getOrder_id();
                mPatId=entity.getSession_id();
                mName=entity.getName();
                mEndTime=entity.getEnd_date();
                mAvator=entity.getAvator();
                showOrderDialog();
            }
        });
    }

    /**
     * The three buttons map in order to the three listeners. Cancel only closes the dialog, refuse
     * sends the refuse request and accept sends the take-order request. Both requests get their
     * order_id from mOrderId in onParams, not from the dialog.
     */
    private void showOrderDialog() {
        final NormalDialog dialog = new NormalDialog(getContext());
        dialog.content("是否接单~")
                .style(1)
                .btnNum(3)
                .btnText("取消","拒绝","接受")
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();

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
                        mDoctorServer.docRefuseOrder(REQUEST_TAG_PAT_REFUSE_ORDER, SIGN_PAT_REFUSE_ORDER,"");
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mDoctorServer.docOrder(REQUEST_TAG_PAT_DO_ORDER, SIGN_PAT_DO_ORDER,"");
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_start_order, null);
        initResView(v);
        return v;
    }


    /**
     * Tapping the error layout shows the loading state at once, then requests the list again after
     * a 1000 ms delay.
     */
    public void initResView(View view) {
        mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDoctorServer.getConsult(REQUEST_TAG_PAT_ORDER, SIGN_PAT_ORDER);
                    }
                }, 1000);
            }
        });

        mStartListView = (MyListView) view.findViewById(R.id.consult_start_listview);
        mStartListView.setFocusable(false);
        mStartListView.setAdapter(mStartConsultAdapter);
    }

    /**
     * Every change of the hint runs onVisible or onInvisible. Becoming visible reloads the list
     * each time, not just the first time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }


    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Requests the pending list. The reply comes back to onSuccess under SIGN_PAT_ORDER.
     */
    protected void lazyLoad() {
        mDoctorServer.getConsult(REQUEST_TAG_PAT_ORDER, SIGN_PAT_ORDER);
    }

    protected void onInvisible() {

    }

    @Override
    public String setToastMessage(int messageKeyValue, int callBackFlag) {
        return null;
    }


    /**
     * The list load sends the signed-in user's id as doc_id, and accept and refuse both send
     * mOrderId as order_id. Any other flag gets an empty map.
     */
    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<>();
        switch (paramFlag) {
            case SIGN_PAT_ORDER:
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
            case SIGN_PAT_DO_ORDER:
                map.put(ORDER_ID, mOrderId);
                break;
            case SIGN_PAT_REFUSE_ORDER:
                map.put(ORDER_ID, mOrderId);
                break;
        }
        return map;
    }

    /**
     * Does nothing when patId is null or empty. The contact is stored before the chat screen is
     * started.
     */
    public void startChatAction(String patId, String orderid, String contactUser, String orderEndTime,String avator) {
        if (patId != null && patId.length() > 0) {
            //点击列表进入聊聊
            Intent intent = new Intent(getActivity(), ChattingActivity.class);
            intent.putExtra("recipients", patId);
            intent.putExtra("contact_user", contactUser);
            intent.putExtra("order_id", orderid);
            intent.putExtra("order_end_time", orderEndTime);
            // The stored contact's id joins a fixed prefix, '#' and patId, and the contact carries
            // the row's name and avatar.
            String recipients = "YOUR_APP_ID" + "#" + patId;
            ClientUser user = new ClientUser(recipients);
            user.setUserName(contactUser);
            user.setAvator(avator);
            ECContacts contacts = new ECContacts();
            contacts.setClientUser(user);
            ContactSqlManager.insertContact(contacts, true);

            startActivity(intent);
        }
    }


    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        // A null result is ignored. Any JSON error, such as a missing field, is caught and logged,
        // and the rest of that branch is skipped.
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result.toString());
                String code = json.getString("status");
                // On a successful accept, the accepted order is removed by id, the listener gets
                // the new count and the chat opens for the stored patient. For example, with three
                // rows and the second one accepted, two rows remain and onOrderChange(2) is
                // called.
                if (callBackFlag == SIGN_PAT_DO_ORDER && code.equals("1")) {
                    // The iterator's remove lets mStartList shrink during the loop. A row whose
                    // order_id is null throws here, and the catch below only logs it.
                    for (Iterator<ConversationEntity> sListIterator = mStartList.iterator(); sListIterator.hasNext(); ) {
                        ConversationEntity ce = sListIterator.next();
                        if (ce.getOrder_id().equals(mOrderId)) {
                            sListIterator.remove();
                            mStartConsultAdapter.setData(mStartList);
                        }
                    }
                    onOrderChangeListener.onOrderChange(mStartList.size());
                    startChatAction(mPatId, mOrderId, mName, mEndTime,mAvator);
                } else if (callBackFlag == SIGN_PAT_DO_ORDER) {
                    // Not taken: the server says why, and the order stays listed.
                    ToastUtil.showMessage(json.getString("message"));
                } else if (callBackFlag == SIGN_PAT_REFUSE_ORDER) {
                    // A successful refuse reloads the whole list from the server instead of
                    // removing the row locally. In both outcomes the server's message is shown.
                    if (code.equals("1")) {
                        ToastUtil.showMessage(json.getString("message"));
                        mDoctorServer.getConsult(REQUEST_TAG_PAT_ORDER, SIGN_PAT_ORDER);
                    } else {
                        ToastUtil.showMessage(json.getString("message"));
                    }

                } else if (callBackFlag == SIGN_PAT_ORDER) {
                    // Status "0" means no pending orders: the count goes out as 0 and the empty
                    // layout is shown.
                    if (code.equals("0")) {
                        onOrderChangeListener.onOrderChange(0);
                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    } else if (code.equals("1")) {
                        // Both lists are cleared before parsing, so a status "1" reply replaces
                        // the rows instead of appending to them.
                        mStartList.clear();
                        mEndList.clear();
                        JSONArray unOrderArr = json.getJSONArray("message");
                        ArrayList<ConversationEntity> startList = new ArrayList<>();
                        for (int i = 0; i < unOrderArr.length(); i++) {
                            JSONObject obj = unOrderArr.getJSONObject(i);
                            ConversationEntity entity = new ConversationEntity();
                            entity.avator = obj.getString("avator");
                            String end=obj.getString("end_date");
                            // A blank end_date, or the literal string "null", becomes "0". Any
                            // other value is parsed to a date with UtilDate and stored as its
                            // numeric value in string form.
                            if (!TextUtils.isEmpty(end)&& !"null".equals(end)){
                                entity.end_date = String.valueOf(UtilDate.dateToLong(UtilDate.stringToDate(obj.getString("end_date"))));
                            }else {
                                entity.end_date = "0";
                            }
                            entity.name = obj.getString("name");
                            entity.remain = obj.getString("package");
                            entity.tel = obj.getString("tel");
                            entity.type = obj.getString("type");
                            entity.order_id = obj.getString("order_id");
                            entity.pat_id = obj.getString("pat_id");
                            // session_id mirrors pat_id so the row tap can read the patient id
                            // from it. item_type and order_status are fixed for every parsed row.
                            entity.session_id = entity.pat_id;
                            entity.item_type = 0;
                            entity.order_status = "0";
                            startList.add(entity);
                        }
                        // The adapter gets the new list and mStartList gets its entries, so both
                        // hold the same entity objects.
                        mStartConsultAdapter.setData(startList);
                        mStartList.addAll(startList);
                        // An empty array under status "1" is handled like status "0": the count is
                        // 0 and the empty layout is shown.
                        if (startList.size() == 0) {
                            onOrderChangeListener.onOrderChange(0);
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            onOrderChangeListener.onOrderChange(mStartList.size());
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        }
                    }
                }
            } catch (Exception e) {
                UtilLog.e("", e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        // Any failed request, including accept or refuse, switches to the network error layout.
        LogUtil.e("UnStartOrder", error.getMessage());
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
    }
}
