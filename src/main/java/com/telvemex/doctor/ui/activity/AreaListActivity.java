/*
 * Screen that lists areas handed in by the caller and returns the id of the one tapped. onCreate
 * reads the list under "arealist" from the intent extras into mDataList, then initView binds that
 * list to the list view through AreaListAdapter. Tapping an item puts its id in the "id" extra,
 * sets RESULT_OK and finishes. A server reply for SIGN_GET_AREA, whose parameters come from
 * onParams, appends area, department and hospital entries to the same mDataList.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

public class AreaListActivity extends ECSuperActivity implements View.OnClickListener {

    private ListView mListView;
    private AreaListAdapter mAreaAdapter;
    private TextView tvCity;
    private final int SIGN_GET_AREA = 110;
    /**
     * Sent as area_id for SIGN_GET_AREA; nothing in this class changes it from "1".
     */
    private String mAreaId = "1";
    private ArrayList<AreaItem> mDataList = new ArrayList<AreaItem>();
    private AreaItem mItem;
    public static final String AREA_ID = "area_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null, "选择区域", null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCity.setText("所在城市:" + "北京");
        // The launching intent must carry extras. The list under "arealist" replaces the empty
        // default list and is the one the adapter shows.
        mDataList = (ArrayList<AreaItem>) bundle.getSerializable("arealist");
        initView();
    }


    public void initView() {


        mAreaAdapter = new AreaListAdapter(this, mDataList,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked view's tag is cast to AreaItem. The caller then receives
                        // that item's id under the "id" extra.
                        mItem = (AreaItem) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mItem.getId());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        mListView = (ListView) findViewById(R.id.common_list);
        mListView.setAdapter(mAreaAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_list;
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
        if (result != null) {

			try {
				JSONObject json = new JSONObject(result.toString());

                String status = json.getString("status");

                if (callBackFlag == SIGN_GET_AREA) {
                    // Status "0" is only logged, and any status other than "0" or "1" is ignored.
                    if (status.equals("0")) {

                        LogUtil.e("status->0");

                    } else if (status.equals("1")) {
                        // Entries from all three arrays go into one list, each with only its id
                        // filled, after whatever the list already held. If a key such as
                        // "hospital" is missing, the JSONException lands in the catch below, and
                        // the area and department entries added before it stay in the list.
                        JSONArray jsonArray = json.getJSONArray("area");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            AreaItem item = new AreaItem();
                            item.id = obj.getString("id");

                            mDataList.add(item);
                        }

                        JSONArray departmentArray = json.getJSONArray("department");
                        for (int i = 0; i < departmentArray.length(); i++) {
                            JSONObject obj = departmentArray.getJSONObject(i);
                            AreaItem item = new AreaItem();
                            item.id = obj.getString("id");

                            mDataList.add(item);
                        }

                        JSONArray hospitalArray = json.getJSONArray("hospital");
                        for (int i = 0; i < hospitalArray.length(); i++) {
                            JSONObject obj = hospitalArray.getJSONObject(i);
                            AreaItem item = new AreaItem();
                            item.id = obj.getString("id");
                            mDataList.add(item);
                        }

                    }
                }
			} catch (Exception e) {
				// Any parse or key error is logged, and the list keeps what was added so far.
				UtilLog.e("", e.toString());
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
		// Handles a btn_back view; the top bar's left button has its own finish listener set in
		// onCreate.
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
