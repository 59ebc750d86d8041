/*
 * Turns the keyboard's search action or Enter key into a single OnSearchClickListener callback.
 * The constructor installs an editor-action listener that forwards to whichever listener
 * setOnSearchClickListener stored last, so the listener can be set or replaced at any time after
 * construction.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 搜索框: 软键盘的搜索键或回车键触发 OnSearchClickListener
 */
public class IconCenterEditText extends EditText {

    private OnSearchClickListener mListener;

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    public IconCenterEditText(Context context) {
        this(context, null);
    }

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With no listener, returning false leaves the action to the default EditText
                // handling.
                if (mListener == null) {
                    return false;
                }
                // 回车键按下和抬起都会到这里, 只在按下(或软键盘动作, event 为 null)时触发一次
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    mListener.onSearchClick(v);
                }
                // Returning true consumes both the down and up key events, so the default action
                // does not also run.
                return true;
            }
        });
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        mListener = listener;
    }
}
