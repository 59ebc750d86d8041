/*
 * Shows the logged-in doctor's avatar, name, account id and sex. These are read once in onCreate
 * from CCPAppManager's client user, and the top bar's left arrow closes the screen.
 */
package com.telvemex.doctor.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.ui.ECSuperActivity;

/**
 * 个人信息: 显示当前登录医生的头像、姓名、账号和性别
 */
public class SettingPersionInfoActivity extends ECSuperActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_persion_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this activity as the top bar's click listener is how the back arrow reaches
        // onClick.
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null,
                getString(R.string.acc_person_info), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));

        ClientUser user = CCPAppManager.getClientUser();
        // With no logged-in user, the screen keeps the layout's default views and texts.
        if (user == null) {
            return;
        }
        // The avatar is loaded only when there is a URL; otherwise the layout's default image
        // stays.
        if (!TextUtils.isEmpty(user.getAvator())) {
            BitmapsUtils.getInstance().display((ImageView) findViewById(R.id.iv_head), user.getAvator());
        }
        ((TextView) findViewById(R.id.tv_name)).setText(user.getUserName());
        ((TextView) findViewById(R.id.tv_account)).setText(user.getUserId());
        // 1 男, 2 女 (与 SetInfoActivity 一致), 其他为未填
        String sex = user.getSex() == 1 ? "男" : user.getSex() == 2 ? "女" : "";
        ((TextView) findViewById(R.id.tv_sex)).setText(sex);
    }

    @Override
    public void onClick(View v) {
        // Only the left button closes the screen; any other click is ignored.
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
