/*
 * Lets the user pick a doctor's title from four fixed entries and returns the choice to the
 * caller. onCreate fills mDataList with the four names, and initView then hands that list to
 * AreaListAdapter. A row click reads the AreaItem from the clicked view's tag and finishes with
 * RESULT_OK, passing the name under "positional". A SIGN_GET_AREA reply with status "1" appends
 * one item for each id in its area, department and hospital arrays; mAreaId is sent as that
 * request's parameter.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.AreaListAdapter;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.model.Entity.AreaItem;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionalActivity extends ECSuperActivity implements View.OnClickListener{
    public static final String AREA_ID = "area_id";
    /**
     * Request and callback flag; onParams and onSuccess both match on this value.
     */
    private final int SIGN_GET_AREA= 110;
    /**
     * Sent as area_id for SIGN_GET_AREA; this class keeps it at "1".
     */
    private String mAreaId = "1";

    private ArrayList<AreaItem> mDataList = new ArrayList<AreaItem>();
    private AreaListAdapter mAreaAdapter;
    private ListView mListView;
    private AreaItem mItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, "选择职称", null,this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The four entries are added in display order, and each has only its name set.
        AreaItem areaItem = new AreaItem();
        areaItem.name = "主任医师";
        mDataList.add(areaItem);

        AreaItem areaItem2 = new AreaItem();
        areaItem2.name = "副主任医师";
        mDataList.add(areaItem2);

        AreaItem areaItem3 = new AreaItem();
        areaItem3.name = "主治医师";
        mDataList.add(areaItem3);

        AreaItem areaItem4 = new AreaItem();
        areaItem4.name = "住院医师";
        mDataList.add(areaItem4);

        // Must run after the list is filled, because the adapter is given this same list.
        initView();
    }

    public void initView(){

        mAreaAdapter = new AreaListAdapter(this, mDataList, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Relies on the clicked view's tag holding the row's AreaItem; any other tag makes
                // the cast fail.
                mItem = (AreaItem) v.getTag();

                Bundle bundle = new Bundle();
                // The caller receives the chosen name in the result extras under the key
                // "positional".
                bundle.putString("positional", mItem.getName());

                Intent intent = new Intent();
                intent.putExtras(bundle);

                // The result is set before finish() so that it reaches the calling activity.
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        mListView = (ListView) findViewById(R.id.common_list);
        mListView.setAdapter(mAreaAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_list;
    }


    @Override
    public Map<String, Object> onParams(int paramFlag) {
        // Only SIGN_GET_AREA gets a parameter; every other flag gets an empty map.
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
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result.toString());
                // status is read before the flag is checked, so a reply without a status is logged
                // by the catch whatever its flag.
                String status = json.getString("status");
                if (callBackFlag == SIGN_GET_AREA) {
                    if (status.equals("0")) {
                        LogUtil.e("status->0");
                    } else if (status.equals("1")) {
                        // Items from all three arrays are appended after the four titles, and each
                        // gets only an id, no name. If a later array is missing, the exception
                        // stops the parsing but the items already appended stay.
                        JSONArray jsonArray = json.getJSONArray("area");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            AreaItem in = new AreaItem();
                            in.id = obj.getString("id");
                            mDataList.add(in);
                        }

                        JSONArray jsonArray2 = json.getJSONArray("department");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject obj = jsonArray2.getJSONObject(i);
                            AreaItem in = new AreaItem();
                            in.id = obj.getString("id");

                            mDataList.add(in);
                        }
                        JSONArray jsonArray3 = json.getJSONArray("hospital");
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            JSONObject obj = jsonArray3.getJSONObject(i);
                            AreaItem in = new AreaItem();
                            in.id = obj.getString("id");
                            mDataList.add(in);
                        }
                    }


                }
            } catch (Exception e) {
                // Any parsing error ends up here and is only logged, so the list keeps whatever
                // was added before the error.
                UtilLog.e("",e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only btn_back finishes the activity; any other view id is ignored.
            case R.id.btn_back:

                finish();

                break;
        }

    }

}
