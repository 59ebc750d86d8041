/*
 * Lets the user pick a department from a list supplied by the caller and returns the choice with
 * RESULT_OK. Tapping most departments returns their id at once with an empty category_info. Ids
 * "11", "12" and "13" first open a SelectPopuDialog of five sub-category codes and return the
 * picked codes as a comma list. onParams and onSuccess handle a SIGN_GET_AREA request keyed by
 * area_id, reading the area, department and hospital arrays of its reply.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.flyco.animation.BaseAnimatorSet;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.DepartListAdapter;
import com.telvemex.doctor.common.dialog.SelectPopuDialog;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.model.Entity.AreaItem;
import com.telvemex.doctor.model.Entity.DepartmentItem;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 科室分类选择页面
 */
public class DepartListActivity extends ECSuperActivity implements View.OnClickListener {
    private final int SIGN_GET_AREA = 0x6E;
    private ListView mListView;
    private DepartListAdapter mDepartAdapter;
    private ArrayList<DepartmentItem> mDataList = new ArrayList<>();
    public static final String AREA_ID = "area_id";
    /**
     * Sent as area_id for SIGN_GET_AREA; it stays "1" because nothing here changes it.
     */
    private String mAreaId = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, "选择科室", null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent=getIntent();
        // Replaces the empty list from the field initialiser. The caller must put an ArrayList of
        // DepartmentItem under departmentlist, and this must run before initView because the
        // adapter is built from mDataList.
        mDataList= ( ArrayList<DepartmentItem>)intent.getExtras().getSerializable("departmentlist");
        initView();
    }
    public void initView() {
        mDepartAdapter = new DepartListAdapter(this, mDataList,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The department is read from the tapped view's tag.
                        DepartmentItem item = (DepartmentItem) v.getTag();
                        //这几个科室需要再选择细分类
                        if(item.getId().equals( "11" ) ||
                                item.getId().equals( "12" ) ||
                                item.getId().equals( "13" )){
                            // These three ids need a sub-category choice, so the dialog sends the
                            // result instead.
                            showSharePopView(item.getId());
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString( "id",item.getId() );
                            // Other departments return an empty category_info string rather than
                            // leaving the key out.
                            bundle.putString( "category_info","" );
                            Intent intent = new Intent(  );
                            intent.putExtras( bundle );
                            setResult( RESULT_OK,intent );
                            finish();
                        }
                    }
                }
        );
        mListView = (ListView) findViewById(R.id.common_list);
        mListView.setAdapter(mDepartAdapter);
    }

    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    /**
     * Holds the dialog's latest selection; only its keys, the chosen codes, are used.
     */
    private HashMap<String, Integer> kindSelMap;
    private void showSharePopView(final String kind){
        final SelectPopuDialog dialog = new SelectPopuDialog(DepartListActivity.this);
        dialog.showAnim(bas_in).show();
        dialog.setShareItemClick(new SelectPopuDialog.ShareItemClick() {
            @Override
            public void itemClick(int pos) {
                kindSelMap = dialog.getSelectForMap();
                // With nothing selected, the tap sets no result and the activity stays open.
                if(kindSelMap.keySet().size() > 0){
                    StringBuffer sb = new StringBuffer();
                    Set<String> ids = kindSelMap.keySet();
                    for(String string : ids){
                        sb.append(string).append(",");
                    }

                    // Drops the trailing comma; the size check above guarantees at least one code,
                    // so the buffer is never empty here. Selecting 101 and 103 gives "101,103" or
                    // "103,101", since HashMap key order is not fixed.
                    sb.deleteCharAt(sb.length() - 1);
                    Bundle bundle = new Bundle();
                    bundle.putString( "id",kind );
                    bundle.putString( "category_info",sb.toString() );
                    Intent intent = new Intent(  );
                    intent.putExtras( bundle );
                    setResult( RESULT_OK,intent );
                    finish();
                }
            }
        });
        if(kind.equals("11")){
            ArrayList<String> tmpList = new ArrayList<String>();
            // i runs from 101 to 105, so department 11 offers five codes; 12 gets 121 to 125 and
            // 13 gets 141 to 145.
            for(int i = 101 ;i<106 ;i++){
                tmpList.add(i+"");
            }
            // The dialog is already showing when its data arrives, since show() ran at the start
            // of this method.
            dialog.setDatas(tmpList);
        }
        if(kind.equals("12")){
            ArrayList<String> tmpList = new ArrayList<String>();
            for(int i = 121 ;i<126 ;i++){
                tmpList.add(i+"");
            }
            dialog.setDatas(tmpList);
        }
        if(kind.equals("13")){
            ArrayList<String> tmpList = new ArrayList<String>();
            for(int i = 141 ;i<146 ;i++){
                tmpList.add(i+"");
            }
            dialog.setDatas(tmpList);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_list;
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_GET_AREA:
                map.put(AREA_ID, mAreaId);
                break;

        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if (result == null) {
            return;
        }
        try {
            JSONObject response = new JSONObject(result.toString());
            // Status "0" is only logged; status "1" walks the three arrays and reads each entry's
            // id.
            String status = response.getString("status");
            if (callBackFlag == SIGN_GET_AREA) {
                if (status.equals("0")) {
                    LogUtil.e("status->0");
                } else if (status.equals("1")) {
                    JSONArray areaArr = response.getJSONArray("area");
                    for (int i = 0; i < areaArr.length(); i++) {
                        JSONObject areaObj = areaArr.getJSONObject(i);
                        AreaItem areaItem = new AreaItem();
                        areaItem.id = areaObj.getString("id");
                    }

                    JSONArray departmentArr = response.getJSONArray("department");
                    for (int i = 0; i < departmentArr.length(); i++) {
                        JSONObject departmentObj = departmentArr.getJSONObject(i);
                        AreaItem areaItem = new AreaItem();
                        areaItem.id = departmentObj.getString("id");
                    }

                    JSONArray hospitalArr = response.getJSONArray("hospital");
                    for (int i = 0; i < hospitalArr.length(); i++) {
                        JSONObject hospitalObj = hospitalArr.getJSONObject(i);
                        AreaItem areaItem = new AreaItem();
                        areaItem.id = hospitalObj.getString("id");
                    }

                }
            }


        } catch (Exception e) {
            // A missing array or id stops parsing and is only logged.
            UtilLog.e("", e.toString());
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }

    @Override
    public void onClick(View v) {
        // Receives clicks through the listener given to setTopBarToStatus; only btn_back acts.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
