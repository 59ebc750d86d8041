/*
 * A LinearLayout that keeps at most one RadioButton checked among all the buttons in its subtree,
 * including buttons nested inside child layouts. Each added child is scanned by watch, which
 * attaches one shared listener to every RadioButton it finds. That listener unchecks the
 * previously checked button, remembers the new one in mChecked and reports its id to the group
 * listener.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组: 与 RadioGroup 一样同时只选中一个 RadioButton, 但也管嵌在子布局里的 RadioButton
 */
public class MyRadioGroup extends LinearLayout {

    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * The button that is currently checked; null until a watched button becomes checked.
     */
    private CompoundButton mChecked;
    /**
     * True while the old button is being unchecked, so that its callback is ignored.
     */
    private boolean mProtect;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecking events are ignored, so only a button becoming checked can change the
            // selection or notify the listener.
            if (mProtect || !isChecked) {
                return;
            }
            // 取消上一个选中的按钮
            mProtect = true;
            // Example: A is checked and the user taps B. A is unchecked here and its callback
            // returns early, then mChecked becomes B and B's id is reported.
            if (mChecked != null && mChecked != button) {
                mChecked.setChecked(false);
            }
            mProtect = false;
            mChecked = button;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, button.getId());
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads in ViewGroup end up in this one, so children added by XML
        // inflation are watched too. Only buttons present in the subtree at this moment are
        // covered.
        super.addView(child, index, params);
        watch(child);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /** 找出 view 及其子布局里的 RadioButton, 监听它们的选中 */
    private void watch(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // This replaces any listener the button already had.
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                // A button checked in the layout is adopted at once. If several are checked, the
                // last one scanned stays checked and the others are unchecked.
                mChildListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }
}
