package com.telvemex.doctor.common.photoselector.ui;

import com.telvemex.doctor.R;
import com.telvemex.doctor.ui.ECSuperActivity;

/**
 * 选择相册图片 (待实现)
 */
public class PhotoSelectorActivity extends ECSuperActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_selector;
    }
}
