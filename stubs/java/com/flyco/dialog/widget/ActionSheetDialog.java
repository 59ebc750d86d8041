/*
 * Stand-in for FlycoDialog's ActionSheetDialog (the library isn't served by Maven Central): a
 * bottom sheet listing the items (with a "提示" title unless isTitleShow(false)) and a "取消"
 * button; tapping item i calls OnOperItemClickL with position i (the caller dismisses).
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Builds the sheet in onCreateView, where the title view is always created, and only hides it in
 * setUiBeforShow, which reads mTitleShow. Item taps pass straight through itemList to the
 * listener, which is checked for null at tap time, so it may be set after show.
 */
public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {

    private final String[] mItems;
    private boolean mTitleShow = true;
    private TextView mTvTitle;
    private OnOperItemClickL mOnOperItemClickL;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context, animateView);
        mItems = items;
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        mTitleShow = show;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL l) {
        mOnOperItemClickL = l;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10), dp(10), dp(10), dp(10));
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundDrawable(roundRect(0xFFF5F5F5, 5));
        mTvTitle = new TextView(mContext);
        mTvTitle.setText("提示");
        mTvTitle.setTextColor(0xFF8F8F8F);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(0, dp(10), 0, dp(10));
        box.addView(mTvTitle);
        box.addView(itemList(mItems, Gravity.CENTER, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        }));
        root.addView(box);
        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setTextColor(0xFF44A2FF);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp(12), 0, dp(12));
        cancel.setBackgroundDrawable(roundRect(0xFFF5F5F5, 5));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        root.addView(cancel, lp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setVisibility(mTitleShow ? View.VISIBLE : View.GONE);
    }
}
