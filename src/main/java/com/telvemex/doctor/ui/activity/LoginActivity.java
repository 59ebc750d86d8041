package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.ECSuperActivity;

/**
 * 登录
 */
public class LoginActivity extends ECSuperActivity implements View.OnClickListener {

    private EditText mAccountEt;
    private EditText mPasswordEt;
    private Button mLoginBt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, -1, -1, null, null, getString(R.string.str_login), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        mAccountEt = (EditText) findViewById(R.id.et_account);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        mLoginBt = (Button) findViewById(R.id.bt_login);
        mLoginBt.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_register)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_forget)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
