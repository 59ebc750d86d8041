/*
 * Stand-in for FlycoDialog's BaseAlertDialog (the library isn't served by Maven Central): title,
 * content and 1-3 buttons; button i calls the i-th listener given to setOnBtnClickL, with the
 * i-th text given to btnText (the dialog leaves dismissing to the listener).
 */
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {

    protected CharSequence mTitle = "温馨提示";
    protected String mContent;
    protected float mTitleTextSize = 17;
    protected int mBtnNum = 2;
    protected String[] mBtnTexts;
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected TextView[] mBtns;

    public BaseAlertDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public T title(String title) {
        setTitle(title);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T titleTextSize(float sizeSp) {
        mTitleTextSize = sizeSp;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnNum(int num) {
        mBtnNum = Math.max(1, Math.min(3, num));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnText(String... texts) {
        mBtnTexts = texts;
        return (T) this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // Any number of listeners is accepted here and extra ones are ignored, while FlycoDialog
        // throws IllegalStateException unless one to three are given.
        mListeners = listeners;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /** 建好按钮行, 各按钮按序号回调 */
    protected LinearLayout buttonRow() {
        LinearLayout row = new LinearLayout(mContext);
        mBtns = new TextView[mBtnNum];
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            TextView btn = new TextView(mContext);
            btn.setPadding(dp(12), dp(12), dp(12), dp(12));
            btn.setTextSize(15);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with no listener at its index does nothing in this stub, whereas in
                    // FlycoDialog a button without a listener dismisses the dialog.
                    if (index < mListeners.length && mListeners[index] != null) {
                        mListeners[index].onBtnClick();
                    }
                }
            });
            mBtns[i] = btn;
        }
        return row;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mTvTitle.setTextSize(mTitleTextSize);
        mTvContent.setText(mContent);
        String[] defaults = mBtnNum == 1 ? new String[] {"确定"}
                : mBtnNum == 2 ? new String[] {"取消", "确定"} : new String[] {"取消", "确定", "继续"};
        for (int i = 0; i < mBtns.length; i++) {
            mBtns[i].setText(mBtnTexts != null && i < mBtnTexts.length ? mBtnTexts[i] : defaults[i]);
        }
    }
}
