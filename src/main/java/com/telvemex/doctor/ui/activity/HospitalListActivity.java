/*
 * Lets the user pick a hospital from a list handed in by the caller and sends the chosen id back.
 * onCreate reads the list from the intent extra hospitaltlist and builds the list view; tapping a
 * row puts the hospital's id under "id" in the result, sets RESULT_OK and finishes. onParams
 * supplies area_id for requests flagged SIGN_GET_AREA, and onSuccess reads the area, department
 * and hospital arrays from such a reply.
 */
package com.telvemex.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.HospitalListAdapter;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.model.Entity.AreaItem;
import com.telvemex.doctor.model.Entity.HospitalItem;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalListActivity extends ECSuperActivity implements View.OnClickListener{
    public static final String AREA_ID="area_id";
    private ListView mListView;
    private HospitalListAdapter mHospitalAdapter;
    private final int SIGN_GET_AREA = 110;
    /**
     * Sent as area_id; nothing in this class assigns it again.
     */
    private String mAreaId="1";
    private ArrayList<HospitalItem> mDataList=new ArrayList<HospitalItem>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, "选择医院", null, this);
        getTopBarView().setBackgroundColor(this.getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent=getIntent();
        // The caller must put extras holding an ArrayList of HospitalItem under this key; it
        // replaces the empty list set by the field initializer, before initView passes it to the
        // adapter.
        mDataList=(ArrayList<HospitalItem>)intent.getExtras().getSerializable("hospitaltlist");
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_list;
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<>();
        switch(paramFlag){
            case SIGN_GET_AREA:
                // Any other flag gets an empty map.
                map.put(AREA_ID, mAreaId);
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType){
        super.onSuccess(result,callBackFlag,dataType);
        if(result==null)
            return;
        try{
            JSONObject json = new JSONObject(result.toString());
            String status=json.getString("status");
            switch(callBackFlag){
                case SIGN_GET_AREA:
                    // Status "0" is only logged, and any status other than "0" or "1" is ignored.
                    if(status.equals("0")){
                        LogUtil.e("status->0");
                    }else if(status.equals("1")){
                        // Each of the three arrays is read with getJSONArray, which throws if the
                        // key is missing, so a reply without "area" never reaches the department
                        // or hospital arrays.
                        JSONArray jsonArray = json.getJSONArray("area");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            AreaItem item = new AreaItem();
                            item.id = obj.getString("id");
                        }
                        JSONArray departmentArray = json.getJSONArray("department");
                        for (int i = 0; i < departmentArray.length(); i++) {
                            JSONObject obj = departmentArray.getJSONObject(i);
                            AreaItem item = new AreaItem();
                            item.id = obj.getString("id");
                        }
                        JSONArray hospitalArray = json.getJSONArray("hospital");
                        for (int i = 0; i < hospitalArray.length(); i++) {
                            JSONObject obj = hospitalArray.getJSONObject(i);
                            AreaItem item = new AreaItem();
                            item.id = obj.getString("id");
                        }
                    }
                    break;
            }
        }catch(Exception e){
            // Errors are only logged, and no failure callback runs.
            UtilLog.e("",e.toString());
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    public void initView(){
        // Selecting a hospital returns its id to the caller
        mHospitalAdapter = new HospitalListAdapter(this, mDataList, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The cast relies on the adapter setting each row's HospitalItem as the clicked
                // view's tag.
                HospitalItem item=(HospitalItem)v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("id",item.getId());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The result is set before finish so the caller gets RESULT_OK with the id in
                // onActivityResult.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        // The list view comes from activity_select_list, the layout named in getLayoutId.
        mListView=(ListView)findViewById(R.id.common_list);
        mListView.setAdapter(mHospitalAdapter);
    }
}
