/*
 * Adapter for the overflow popup. It holds an array of OverflowItem and shows each as a single
 * TextView row with the item's title and an icon on its left. setItems replaces the array and
 * redraws.
 */
package com.telvemex.doctor.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvemex.doctor.R;

/**
 * 右上角弹出菜单的条目列表: 每条一个图标和标题
 */
public class OverflowAdapter extends BaseAdapter {

    private final Context mContext;
    private OverflowItem[] mItems;

    public OverflowAdapter(Context context) {
        mContext = context;
    }

    public void setItems(OverflowItem[] items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so getItem is never asked for a position before setItems.
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public OverflowItem getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.overflow_item, parent, false);
        }
        // The root of overflow_item must itself be a TextView, or this cast fails.
        TextView text = (TextView) convertView;
        OverflowItem item = getItem(position);
        text.setText(item.getTitle());
        // An icon of 0 means no drawable, so items without setIcon show text only.
        text.setCompoundDrawablesWithIntrinsicBounds(item.mIcon, 0, 0, 0);
        return convertView;
    }

    public static class OverflowItem {

        private final String mTitle;
        /**
         * Drawable resource id; stays 0 unless setIcon is called.
         */
        private int mIcon;

        public OverflowItem(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setIcon(int icon) {
            mIcon = icon;
        }
    }
}
