package com.telvemex.doctor.ui.activity;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.ECSuperActivity;

/**
 * 图文会诊界面 (首页会诊列表点进来, extra "id" 为会诊ID)
 */
public class TmpChatActivity extends ECSuperActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tmp_chat;
    }
}
