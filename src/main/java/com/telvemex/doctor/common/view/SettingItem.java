/*
 * A row inflated from setting_item into itself. It holds a title filled from the android:text
 * attribute and a CheckedTextView that changes state only when toggle or setChecked is called. The
 * check view is exposed so callers can attach click handling.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;

/**
 * 设置行: 左边标题(布局里用 android:text 给出), 右边开关; 开关点击由调用者处理(toggle)
 */
public class SettingItem extends LinearLayout {

    private TextView mTitle;
    private CheckedTextView mCheck;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.setting_item, this, true);
        mTitle = (TextView) findViewById(R.id.setting_title);
        mCheck = (CheckedTextView) findViewById(R.id.setting_check);
        // A one-element attribute array, so index 0 is android:text; a missing attribute leaves
        // the title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(a.getText(0));
        // The TypedArray must be recycled after use.
        a.recycle();
    }

    public CheckedTextView getCheckedTextView() {
        return mCheck;
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void toggle() {
        mCheck.toggle();
    }

    public boolean isChecked() {
        return mCheck.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheck.setChecked(checked);
    }
}
