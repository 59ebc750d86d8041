/*
 * Shows the question-and-answer record of one consultation, whose ID arrives in the "id" extra.
 * onCreate sends the chatRecord request, and onParams supplies that ID. onSuccess then replaces
 * the title set in onCreate with the record's own title and fills the ListView.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.netserver.HomeServer;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图文会诊界面 (首页会诊列表点进来, extra "id" 为会诊ID): 显示该会诊的问答记录 (patients/chatRecord)
 */
public class TmpChatActivity extends ECSuperActivity implements View.OnClickListener {

    private final int SIGN_CHAT_RECORD = 10;
    /**
     * Concatenating the int 0 gives the tag "TmpChatActivity0".
     */
    private final String REQUEST_TAG_CHAT_RECORD = TmpChatActivity.class.getSimpleName() + 0;

    private String mId;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, getString(R.string.patient_consulting), this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        mId = getIntent().getStringExtra("id");
        mListView = (ListView) findViewById(R.id.lv_record);
        // The request reads mId through onParams, so mId must be set before this line.
        new HomeServer(this).getChatRecord(REQUEST_TAG_CHAT_RECORD, SIGN_CHAT_RECORD);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tmp_chat;
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (paramFlag == SIGN_CHAT_RECORD) {
            map.put("id", mId);
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        try {
            JSONObject json = new JSONObject(result.toString());
            // "message" holds an error text when status is not "1" and the record array when it
            // is, so the same key is read two ways.
            if (!json.getString("status").equals("1")) {
                ToastUtil.showMessage(json.getString("message"));
                return;
            }
            // The top bar is rebuilt with the record's title in place of the consulting label set
            // in onCreate.
            getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, json.getString("title"), this);
            // 每条记录: 第一行 发言人和时间, 第二行 内容
            JSONArray records = json.getJSONArray("message");
            ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (int i = 0; i < records.length(); i++) {
                JSONObject obj = records.getJSONObject(i);
                Map<String, String> row = new HashMap<String, String>();
                // Two spaces separate name from date: name "A" and date "B" give "A  B".
                row.put("who", obj.getString("name") + "  " + obj.getString("date"));
                row.put("content", obj.getString("content"));
                rows.add(row);
            }
            // simple_list_item_2 has text1 and text2. "who" goes to the first and "content" to the
            // second, matching the order of the two arrays.
            mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    new String[]{"who", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
        } catch (Exception e) {
            // A missing key or a non-JSON reply is only logged, and the list keeps whatever
            // adapter it had, none on first load.
            UtilLog.e("", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
