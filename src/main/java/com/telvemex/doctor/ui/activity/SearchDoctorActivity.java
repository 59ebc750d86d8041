/*
 * Looks up another doctor by mobile number and adds them as a partner doctor. Every edit of the
 * search box stores the text in search; if it passes TelNumMath.isMobileNO, a docSearchDoctor
 * request is sent, and onParams reads search back as the tel field. onSuccess fills the result
 * card on status "1" and hides it on "0". The add icon sends docAddDoctor with that number plus
 * the current user's id, then shows a success dialog or the server's message. One search with an
 * empty number is also sent from onCreate.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.TimeoutError;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.TelNumMath;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.IconCenterEditText;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索并添加合作医生页面
 */
public class SearchDoctorActivity extends ECSuperActivity implements View.OnClickListener
{
    private ImageView ivAdd;//添加医生
    private IconCenterEditText etSearchInput;//搜索栏
    private RelativeLayout rlSearch;//搜索展示
    private CircleImageView ivHead;//头像
    private TextView tvName,tvPosition,tvHospital,tvType;


    /**
     * Flags and tags pair each DoctorServer request with its branch in onParams and onSuccess, so
     * the values must stay distinct.
     */
    private DoctorServer mDoctorServer;
    private final int SIGN_GET_SEARCH_DOCTOR = 110;
    private final int SIGN_GET_ADD_DOCTOR = 111;
    private final String REQUEST_TAG_SEARCH_DOCTOR = SearchDoctorActivity.class.getSimpleName() + "0";
    private final String REQUEST_TAG_ADD_DOCTOR = SearchDoctorActivity.class.getSimpleName() + "1";
    /**
     * Shared between the text watcher and onParams. Because onParams reads it when a request is
     * built, the add request carries whatever text is in the box at that moment.
     */
    private String search="";
    /**
     * DOC_ID carries the signed-in user's id in the add request, and TEL carries the searched
     * number.
     */
    public static final String DOC_ID = "doc_id";
    public static final String TEL = "tel";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1,null, null, "添加合作医生", null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        getTopBarView().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

            }
        });

        mDoctorServer = new DoctorServer(this);
        mDoctorServer.docSearchDoctor(REQUEST_TAG_SEARCH_DOCTOR, SIGN_GET_SEARCH_DOCTOR, "");
        initView();

    }


    /**
     * Binds the result card views; the add icon sends the add request, and the search icon click
     * focuses the field and opens the keyboard.
     */
    public void initView()
    {
        rlSearch = (RelativeLayout)findViewById(R.id.rl_search);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvPosition = (TextView)findViewById(R.id.tv_position);
        tvType = (TextView)findViewById(R.id.tv_type);
        tvHospital = (TextView)findViewById(R.id.tv_hospital);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDoctorServer.docAddDoctor(REQUEST_TAG_ADD_DOCTOR, SIGN_GET_ADD_DOCTOR,"");
            }
        });

        etSearchInput = (IconCenterEditText) findViewById(R.id.et_search_star);

        etSearchInput.addTextChangedListener(new SyncQureyStarList());


        etSearchInput.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener()
        {
            @Override
            public void onSearchClick(View view)
            {
                etSearchInput.requestFocus();
                isShowInput(etSearchInput.isFocused());
            }
        });
    }

    /**
     * Waits 100 ms before acting on the keyboard, so requestFocus has taken effect. When focused
     * it toggles the soft input; otherwise it hides the keyboard for the field's window.
     */
    private void isShowInput(final boolean hasFocus)
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) etSearchInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (hasFocus)
                {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                else
                {
                    imm.hideSoftInputFromWindow(etSearchInput.getWindowToken(), 0);
                }
            }

        }, 100);
    }




    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_search_doctor;
    }


    @Override
    public Map<String, Object> onParams(int paramFlag)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag)
        {
            case SIGN_GET_SEARCH_DOCTOR:
                map.put(TEL,search);
                break;
            case SIGN_GET_ADD_DOCTOR:
                map.put(TEL, search);
                map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
                break;
            default:
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType)
    {
        super.onSuccess(result, callBackFlag, dataType);
        if (result != null)
        {

            try
            {
                JSONObject json = new JSONObject(result.toString());
                String status = json.getString("status");
                if (callBackFlag == SIGN_GET_SEARCH_DOCTOR)
                {
                    if (status.equals("0"))
                    {
                        LogUtil.e("status->0");
                        rlSearch.setVisibility(View.GONE);
                    }
                    else if(status.equals("1"))
                    {
                       rlSearch.setVisibility(View.VISIBLE);
                       JSONObject obj = json.getJSONObject("message");
                       DoctorItem item = new DoctorItem();
                       item.avator = obj.getString("avator");
                       item.department = obj.getString("department");
                       item.name = obj.getString("name");
                       item.hospital = obj.getString("hospital");
                       item.position = obj.getString("position");

                       tvName.setText(item.getName());
                       tvHospital.setText(item.getHospital());
                       tvPosition.setText(item.getPosition());
                       tvType.setText(item.getDepartment());
                       BitmapsUtils.getInstance().display(ivHead,item.getAvator());

                   }
                }
                else if (callBackFlag == SIGN_GET_ADD_DOCTOR)
                {
                    LogUtil.e(status);
                    String message = json.getString("message");
                    if (status.equals("1"))
                    {
                        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("添加成功!")
                                .setContentText("添加合作医生")
                                .setConfirmText("确定")
                                .setConfirmClickListener
                                        (new SweetAlertDialog.OnSweetClickListener()
                                        {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog)
                                            {
                                                sDialog.dismiss();
                                            }
                                        })
                                .show();

                    }
                    else if(status.equals("0"))
                    {

                        ToastUtil.showMessage(message);
                    }
                }

            }
            catch (Exception e)
            {
                UtilLog.e("", e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag)
    {
        super.onFailure(error, callBackFlag);
        if(error instanceof TimeoutError)
        {
            ToastUtil.showMessage("请求超时,请稍后重试...");
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only afterTextChanged acts. Empty text hides the card, and a valid mobile number sends a new
     * search request on every qualifying change. Anything else hides the card, so partial numbers
     * never show a stale result.
     */
    private class SyncQureyStarList implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            final String keyword = s.toString();
            search = keyword;
            if (TextUtils.isEmpty(keyword))
            {
                rlSearch.setVisibility(View.GONE);
            }
            else
            {
                if(TelNumMath.isMobileNO(search))
                {
                    mDoctorServer.docSearchDoctor(REQUEST_TAG_SEARCH_DOCTOR, SIGN_GET_SEARCH_DOCTOR, "");
                }
                else
                {
                    rlSearch.setVisibility(View.GONE);
                }
            }
        }
    }



}
