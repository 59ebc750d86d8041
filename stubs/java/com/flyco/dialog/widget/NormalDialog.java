/*
 * Stand-in for FlycoDialog's NormalDialog (the library isn't served by Maven Central): a centred
 * alert with title (style 0 left with a line under it, style 1 centred), content and a row of
 * 1-3 equal buttons in the order of btnText/setOnBtnClickL. setTitle sets its title.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseAlertDialog;

/**
 * onCreateView builds title, underline, content, a 1-pixel divider and a button row, with the
 * buttons sharing the row by weight and split by 1-pixel separators. setUiBeforShow reads mStyle
 * on each show, so any value but 1 gives the left-aligned, underlined look.
 */
public class NormalDialog extends BaseAlertDialog<NormalDialog> {

    private int mStyle;
    private View mLine;

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(roundRect(0xFFFFFFFF, 5));
        mTvTitle = new TextView(mContext);
        mTvTitle.setTextColor(0xFF222222);
        mTvTitle.setPadding(dp(15), dp(15), dp(15), dp(10));
        root.addView(mTvTitle);
        mLine = new View(mContext);
        mLine.setBackgroundColor(0xFF61AEDC);
        root.addView(mLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1)));
        mTvContent = new TextView(mContext);
        mTvContent.setTextColor(0xFF383838);
        mTvContent.setTextSize(14);
        mTvContent.setPadding(dp(15), dp(10), dp(15), dp(15));
        root.addView(mTvContent);
        View divider = new View(mContext);
        divider.setBackgroundColor(0xFFDCDCDC);
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = buttonRow();
        for (int i = 0; i < mBtns.length; i++) {
            if (i > 0) {
                View sep = new View(mContext);
                sep.setBackgroundColor(0xFFDCDCDC);
                row.addView(sep, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            mBtns[i].setGravity(Gravity.CENTER);
            mBtns[i].setTextColor(0xFF8A8A8A);
            row.addView(mBtns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        boolean centred = mStyle == 1;
        mTvTitle.setGravity(centred ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTvContent.setGravity(centred ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mLine.setVisibility(centred ? View.GONE : View.VISIBLE);
    }
}
