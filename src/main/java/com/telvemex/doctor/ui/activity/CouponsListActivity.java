/*
 * Lists the patient's coupons in a RecyclerView and lets the user pick one to hand back to the
 * calling activity. onCreate sets up the list, reads the patient id from the PATIENT_ID extra and
 * then starts the SIGN_GET_COUPONS request, whose parameters come from onParams. onSuccess
 * flattens the reply's three arrays into one list of coupon rows split by section header rows.
 * Tapping an available coupon returns its id and value with RESULT_OK.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.CouponsAdapter;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.RecycleViewDivider;
import com.telvemex.doctor.model.Entity.CouponsEntity;
import com.telvemex.doctor.netserver.PatientServer;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsListActivity extends ECSuperActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private CouponsAdapter mAdapter;
    /**
     * Keys both the parameter map in onParams and the reply in onSuccess; the request tag is the
     * class name followed by this number in decimal, so it ends in 110.
     */
    private final int SIGN_GET_COUPONS = 0x6E ;
    private final String REQUEST_TAG_GET_COUPONS = CouponsListActivity.class.getSimpleName()+SIGN_GET_COUPONS ;
    private PatientServer mPatientServer;
    /**
     * Passed to the adapter in initView and filled by onSuccess, which only appends.
     */
    private ArrayList<CouponsEntity> mDataList=new ArrayList<>();
    public static final String PATIENT_ID = "pat_id";
    private String mPatientId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null,
                null,"我的优惠券",null,this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        // Read before the request starts so onParams has the id; getExtras must not be null, or
        // this line throws.
        mPatientId=getIntent().getExtras().getString(PATIENT_ID);
        mPatientServer = new PatientServer(this);
        mPatientServer.getCoupons(REQUEST_TAG_GET_COUPONS, SIGN_GET_COUPONS,"");
    }
    public void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_coupons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,2, getResources().getColor(R.color.divide_gray_color)));//设置分割线
        mAdapter = new CouponsAdapter(this,mDataList);
        mAdapter.setOnItemClickListener(new CouponsAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, CouponsEntity data) {
                //可用优惠券
                if(data.getType().equals("0") && data.getStatus().equals("0")){
                    // Rows from the message array are the only ones with type "0" and status "0";
                    // header rows and used or expired coupons are ignored on tap.
                    Intent intent = new Intent(  );
                    // The chosen coupon goes back to the caller as coupons_id and coupons_value.
                    intent.putExtra( "coupons_id",data.getId() );
                    intent.putExtra( "coupons_value",data.getValue() );
                    setResult( RESULT_OK,intent );
                    finish();
                }

            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupons_list;
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String,Object> map= new HashMap<String, Object>();
        switch (paramFlag){
            case SIGN_GET_COUPONS:
                map.put( PATIENT_ID,mPatientId );
                break;

        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if(result == null){
            return;
        }
        try {
            JSONObject response=new JSONObject(result.toString());
            String status=response.getString("status");
            if (callBackFlag == SIGN_GET_COUPONS){
                // Status "0" is only logged, and the list stays as it was.
                if(status.equals("0")){
                    LogUtil.e("status->0");
                }else if(status.equals("1")){
                    JSONArray messageArr=response.getJSONArray("message");
                    CouponsEntity entity;
                    for (int i=0;i<messageArr.length();i++){
                        JSONObject objMessage=messageArr.getJSONObject(i);
                        entity=new CouponsEntity();
                        entity.setId(objMessage.getString( "id" ));
                        entity.setValue(objMessage.getString( "value" ));
                        entity.setMin_value(objMessage.getString( "min_value" ));
                        entity.setStart_date(objMessage.getString( "start_date" ));
                        entity.setEnd_date(objMessage.getString( "end_date" ));
                        // Type "0" marks a coupon row and status gives its section: 0 available, 1
                        // used, 2 expired.
                        entity.setType("0");
                        entity.setStatus("0");
                        mDataList.add(entity);
                    }
                    // Header rows use type "1" and carry the section title in value; this one sits
                    // before the used coupons.
                    entity=new CouponsEntity();
                    entity.setValue("已使用的券");
                    entity.setType("1");
                    entity.setStatus("1");
                    mDataList.add(entity);

                    JSONArray isuseArr=response.getJSONArray("isuse");
                    for (int i=0;i<isuseArr.length();i++){
                        JSONObject objIsuse=isuseArr.getJSONObject(i);
                        entity=new CouponsEntity();
                        entity.setId(objIsuse.getString( "id" ));
                        entity.setValue(objIsuse.getString( "value" ));
                        entity.setMin_value(objIsuse.getString( "min_value" ));
                        entity.setStart_date(objIsuse.getString( "start_date" ));
                        entity.setEnd_date(objIsuse.getString( "end_date" ));
                        entity.setType("0");
                        entity.setStatus("1");
                        mDataList.add(entity);
                    }
                    // When no used coupons follow, the header was the last item added, so removing
                    // the last element drops just that header. Example: 2 available, 0 used and 1
                    // expired gives size 2, then 3 with the header, back to 2 here, then 3 with
                    // the expired header and 4 in all.
                    if(isuseArr.length()==0){
                        mDataList.remove(mDataList.size()-1);
                    }
                    entity=new CouponsEntity();
                    entity.setValue("已失效的券");
                    entity.setType("1");
                    entity.setStatus("2");
                    mDataList.add(entity);
                    JSONArray timeoutArr=response.getJSONArray("timeout");
                    for (int i=0;i<timeoutArr.length();i++){
                        JSONObject objTimeout=timeoutArr.getJSONObject(i);
                        entity=new CouponsEntity();
                        entity.setId(objTimeout.getString( "id" ));
                        entity.setValue(objTimeout.getString( "value" ));
                        entity.setMin_value(objTimeout.getString( "min_value" ));
                        entity.setStart_date(objTimeout.getString( "start_date" ));
                        entity.setEnd_date(objTimeout.getString( "end_date" ));
                        entity.setType("0");
                        entity.setStatus("2");
                        mDataList.add(entity);
                    }
                    // The same rule applies to the expired section, so an empty timeout array
                    // leaves no header behind.
                    if(timeoutArr.length()==0){
                        mDataList.remove(mDataList.size()-1);
                    }

                    // The adapter is given the list and redrawn only after all three arrays parse.
                    mAdapter.setData(mDataList);
                    mAdapter.notifyDataSetChanged();
                }
            }


        } catch (Exception e) {
            // A missing array or field stops parsing at that point and is only logged; rows added
            // before it stay in mDataList.
            UtilLog.e("",e.toString());
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }

    @Override
    public void onClick(View v) {
        // This listener is handed to setTopBarToStatus; btn_back closes the page, and other ids
        // are ignored.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
