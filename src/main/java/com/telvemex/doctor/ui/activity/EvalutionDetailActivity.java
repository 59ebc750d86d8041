package com.telvemex.doctor.ui.activity;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.ECSuperActivity;

/**
 * 评估表详情 (extras "eva_id", "eva_type")
 */
public class EvalutionDetailActivity extends ECSuperActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evalution_detail;
    }
}
