/*
 * Stand-in for FlycoDialog's NormalListDialog (the library isn't served by Maven Central): a
 * centred dialog with a title bar over the list of items; tapping item i calls OnOperItemClickL
 * with position i.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * title() and cornerRadius() only store their values; setUiBeforShow applies them to the views
 * onCreateView built, so calls made before a show take effect on it.
 */
public class NormalListDialog extends BaseDialog<NormalListDialog> {

    private final String[] mItems;
    private String mTitle = "提示";
    private float mCornerRadius = 3;
    private LinearLayout mRoot;
    private TextView mTvTitle;
    private OnOperItemClickL mOnOperItemClickL;

    public NormalListDialog(Context context, String[] items) {
        super(context);
        mItems = items;
    }

    public NormalListDialog title(String title) {
        mTitle = title;
        return this;
    }

    public NormalListDialog cornerRadius(float radiusDp) {
        mCornerRadius = radiusDp;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL l) {
        mOnOperItemClickL = l;
    }

    @Override
    public View onCreateView() {
        mRoot = new LinearLayout(mContext);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(mContext);
        mTvTitle.setTextColor(0xFFFFFFFF);
        mTvTitle.setBackgroundColor(0xFF303030);
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle.setPadding(dp(18), dp(10), dp(18), dp(10));
        mRoot.addView(mTvTitle);
        mRoot.addView(itemList(mItems, Gravity.LEFT | Gravity.CENTER_VERTICAL, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        }));
        return mRoot;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mRoot.setBackgroundDrawable(roundRect(0xFFFFFFFF, mCornerRadius));
    }
}
