/*
 * Shows the service terms page from its layout. onCreate sets a top bar with a back arrow and
 * title, and onClick, given to the bar as its listener, closes the screen when the left button is
 * pressed.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.ECSuperActivity;

/**
 * 服务条款: 显示条款文字
 */
public class ServiceTermActivity extends ECSuperActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_term;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null,
                getString(R.string.acc_service_terms), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
