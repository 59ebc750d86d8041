package com.telvemex.doctor.ui.chatting;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.ECSuperActivity;

/**
 * 聊天界面 (目前只是外壳)
 */
public class ChattingActivity extends ECSuperActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatting;
    }
}
