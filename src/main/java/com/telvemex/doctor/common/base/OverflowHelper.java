/*
 * Wraps a ListView backed by OverflowAdapter in a PopupWindow of fixed width (overflow_width) and
 * content height. Items and the click listener go to the list, and showAsDropDown places the popup
 * under an anchor view. isOverflowShowing and dismiss let callers toggle it.
 */
package com.telvemex.doctor.common.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvemex.doctor.R;

/**
 * 右上角弹出菜单 (PopupWindow). 点条目只调监听器, 不自行关闭: 调用者的监听器会再调
 * controlPlusSubMenu() 来关闭它. 点菜单外或返回键也会关闭.
 */
public class OverflowHelper {

    private final PopupWindow mPopup;
    private final ListView mListView;
    private final OverflowAdapter mAdapter;

    public OverflowHelper(Context context) {
        mAdapter = new OverflowAdapter(context);
        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        mPopup = new PopupWindow(mListView, context.getResources().getDimensionPixelSize(R.dimen.overflow_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is what lets PopupWindow close on outside touches on older Android
        // versions; it also paints the menu white.
        mPopup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        mPopup.setOutsideTouchable(true);
    }

    public void setOverflowItems(OverflowAdapter.OverflowItem[] items) {
        mAdapter.setItems(items);
    }

    public void setOnOverflowItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View anchor) {
        mPopup.showAsDropDown(anchor);
    }

    public boolean isOverflowShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
