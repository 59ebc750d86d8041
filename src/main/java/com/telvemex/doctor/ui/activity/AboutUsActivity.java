/*
 * Shows the about screen with the app name and installed version. onCreate gives the top bar a
 * back arrow and title, then formats the version line; onClick is registered as the bar's listener
 * and closes the screen when the left button is pressed.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.UtilSdk;
import com.telvemex.doctor.ui.ECSuperActivity;

/**
 * 关于我们: 应用名和版本号
 */
public class AboutUsActivity extends ECSuperActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null,
                getString(R.string.acc_about_us), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
        TextView version = (TextView) findViewById(R.id.tv_version);
        // acc_version is a format string, and the version name from UtilSdk fills its placeholder.
        version.setText(getString(R.string.acc_version, UtilSdk.getVersionName(this)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
