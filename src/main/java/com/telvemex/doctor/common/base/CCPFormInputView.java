/*
 * LinearLayout with the standard code and XML constructors, adding no behaviour of its own.
 */
package com.telvemex.doctor.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 表单输入行 (注册页声明了这种字段, 但没有用到它的方法)
 */
public class CCPFormInputView extends LinearLayout {

    public CCPFormInputView(Context context) {
        super(context);
    }

    public CCPFormInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
