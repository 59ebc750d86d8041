/*
 * Title bar inflated from top_bar into this layout, holding a left image button, a middle title, a
 * right text and a right image button. setTopBarToStatus configures all four in one call. It hides
 * image buttons whose resource id is -1 and hides the right text when it is empty. Every part gets
 * the same click listener, so the caller tells them apart by view. The getters expose the views
 * for further changes.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;

/**
 * 页面顶部标题栏: 左按钮(btn_left), 标题(btn_middle), 右文字(text_right), 右按钮(btn_right)
 */
public class TopBarView extends LinearLayout {

    private ImageView mLeftButton;
    private TextView mMiddleButton;
    private TextView mRightText;
    private ImageView mRightButton;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.top_bar, this, true);
        mLeftButton = (ImageView) findViewById(R.id.btn_left);
        mMiddleButton = (TextView) findViewById(R.id.btn_middle);
        mRightText = (TextView) findViewById(R.id.text_right);
        mRightButton = (ImageView) findViewById(R.id.btn_right);
    }

    public void setTopBarToStatus(int type, int leftResid, int rightResid, String title, View.OnClickListener l) {
        // Passes null texts, so the right text is hidden.
        setTopBarToStatus(type, leftResid, rightResid, null, null, title, null, l);
    }

    /**
     * 资源id为-1或文字为null的部件不显示; 显示的左右部件点击都交给 l
     */
    public void setTopBarToStatus(int type, int leftResid, int rightResid, String leftText, String rightText,
                                  String title, String subTitle, View.OnClickListener l) {
        setButton(mLeftButton, leftResid, R.string.topbar_back, l);
        // The accessibility description follows the icon: the add drawable is announced with
        // topbar_add, any other drawable with topbar_more.
        setButton(mRightButton, rightResid, rightResid == R.drawable.add ? R.string.topbar_add : R.string.topbar_more, l);
        mRightText.setText(rightText);
        mRightText.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        // Set even when the text is hidden, the same as for the buttons.
        mRightText.setOnClickListener(l);
        mMiddleButton.setText(title);
    }

    private void setButton(ImageView button, int resId, int word, View.OnClickListener l) {
        // -1 hides the button but leaves its previous image and description in place.
        if (resId == -1) {
            button.setVisibility(View.GONE);
        } else {
            button.setImageResource(resId);
            button.setContentDescription(getResources().getString(word));
            button.setVisibility(View.VISIBLE);
        }
        // The listener is attached whether or not the button is shown.
        button.setOnClickListener(l);
    }

    public View getLeftButton() {
        return mLeftButton;
    }

    public View getRightButton() {
        return mRightButton;
    }

    public TextView getRightText() {
        return mRightText;
    }

    public View getmMiddleButton() {
        return mMiddleButton;
    }
}
