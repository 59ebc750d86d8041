/*
 * Stand-in for FlycoDialog's MaterialDialog (the library isn't served by Maven Central): a
 * centred alert with title and content on the left and 1-3 text buttons on the right, in the
 * order of btnText/setOnBtnClickL.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseAlertDialog;

public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {

    public MaterialDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(roundRect(0xFFFFFFFF, 3));
        root.setPadding(dp(20), dp(20), dp(10), dp(8));
        mTvTitle = new TextView(mContext);
        mTvTitle.setTextColor(0xFF000000);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(mTvTitle);
        mTvContent = new TextView(mContext);
        mTvContent.setTextColor(0xFF555555);
        mTvContent.setTextSize(15);
        mTvContent.setPadding(0, dp(12), dp(10), dp(12));
        root.addView(mTvContent);
        LinearLayout row = buttonRow();
        row.setGravity(Gravity.RIGHT);
        for (TextView btn : mBtns) {
            btn.setTextColor(0xFF1E88E5);
            row.addView(btn);
        }
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
