/*
 * A plain subclass of the platform Switch with its two standard constructors, so layouts can refer
 * to it by this name.
 */
package com.telvemex.doctor.common.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮 (价格管理里各项服务的开/关)
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
