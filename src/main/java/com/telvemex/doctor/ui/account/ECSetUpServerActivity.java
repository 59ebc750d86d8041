/*
 * Shows the current server address from BaseServer and saves an edited one into preferences. The
 * top bar's left button closes the screen. The save button checks for an http or https prefix,
 * stores the trimmed text under SETTINGS_SERVER_URL and then closes.
 */
package com.telvemex.doctor.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.io.InvalidClassException;

/**
 * 设置服务器地址: 显示在用的地址, 保存后下一个请求就发往新地址
 */
public class ECSetUpServerActivity extends ECSuperActivity implements View.OnClickListener {

    private EditText mServerEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setup_server;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null,
                getString(R.string.str_server_setting), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        mServerEt = (EditText) findViewById(R.id.et_server);
        mServerEt.setText(BaseServer.getServerUrl());
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.bt_save:
                String url = mServerEt.getText().toString().trim();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    ToastUtil.showMessage("请输入以http://开头的地址");
                    return;
                }
                try {
                    ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_SERVER_URL, url, true);
                } catch (InvalidClassException e) {
                    // If saving throws, no message is shown and the screen stays open.
                    return;
                }
                ToastUtil.showMessage("已保存");
                finish();
                break;
            default:
                break;
        }
    }
}
