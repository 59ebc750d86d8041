/*
 * Feeds the settings ListView with six kinds of rows, chosen by each CenterItem's item type: 0 is
 * a header, 1 a spacer, 2 and 5 are option rows that use different layouts but the same
 * SettingSecondViewHolder class, and 3 and 4 use the full and half layouts. getView inflates the
 * layout and tags a new holder the first time it builds a view of a given type, pulls the holder
 * back from the tag on reuse, and then calls its showData. The click listener type comes from
 * CenterAdapter and is handed only to the header and option holders, at construction.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.CenterItem;
import com.telvemex.doctor.viewholder.SettingHeadViewHolder;
import com.telvemex.doctor.viewholder.SettingSecondViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */

public class SettingAdapter extends BaseAdapter {
    private List<CenterItem> list;
    private View.OnClickListener lis;
    private Context mContext;
    private boolean mClick = false;
    private View.OnClickListener clickListener;
    /**
     * ListView requires view types from 0 to this count minus one, so every CenterItem here must
     * carry an item type from 0 through 5.
     */
    public static final int ITEM_TYPE_MAX_COUNT = 6;
    private CenterAdapter.OnItemClickListener mItemClickListener;

    public SettingAdapter(Context context, ArrayList<CenterItem> list, View.OnClickListener lis) {
        this.list = list;
        this.lis = lis;
        mContext = context;
    }

    public CenterAdapter.OnItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    /**
     * Only holders created after this call receive the listener, because getView passes the
     * current value into their constructors; set it before the list first draws.
     */
    public void setmItemClickListener(CenterAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Replaces the list reference and redraws every row; newList must not be null because getCount
     * calls size on it.
     */
    public void setData(List<CenterItem> newList) {
        list = newList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getItem_type();
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CenterItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not item identities, so they shift whenever setData changes the
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Types 2 and 5 both use SettingSecondViewHolder over different layouts; ListView recycles
        // views per type, so a setting_third_item view is never given to a type 2 row.
        SettingSecondViewHolder holderSecond = null, holderThird = null;
        SettingHeadViewHolder holderHead = null;
        MidViewHolder holderMid = null;
        FullViewHolder holderFull = null;
        HalfViewHolder holderHalf = null;
        int type = getItemViewType(position);
        // A recycled convertView always comes from a position of the same type, so each cast in
        // the else branch finds the holder that was stored for that type.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_head_item, parent, false);
                    holderHead = new SettingHeadViewHolder(convertView, mItemClickListener);
                    convertView.setTag(holderHead);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.space_item, parent, false);
                    holderMid = new MidViewHolder();
                    convertView.setTag(holderMid);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_second_item, parent, false);
                    holderSecond = new SettingSecondViewHolder(convertView, mItemClickListener);
                    convertView.setTag(holderSecond);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_full_item, parent, false);
                    holderFull = new FullViewHolder();
                    convertView.setTag(holderFull);
                    break;
                case 4:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_half_item, parent, false);
                    holderHalf = new HalfViewHolder();
                    convertView.setTag(holderHalf);
                    break;
                case 5:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_third_item, parent, false);
                    holderThird = new SettingSecondViewHolder(convertView, mItemClickListener);
                    convertView.setTag(holderThird);
                    break;
            }

        } else {
            switch (type) {
                case 0:
                    holderHead = (SettingHeadViewHolder) convertView.getTag();
                    break;
                case 1:
                    holderMid = (MidViewHolder) convertView.getTag();
                    break;
                case 2:
                    holderSecond = (SettingSecondViewHolder) convertView.getTag();
                    break;
                case 3:
                    holderFull = (FullViewHolder) convertView.getTag();
                    break;
                case 4:
                    holderHalf = (HalfViewHolder) convertView.getTag();
                    break;
                case 5:
                    holderThird = (SettingSecondViewHolder) convertView.getTag();
                    break;
            }
        }
        // Every type goes through showData with the item at this position, including the spacer,
        // full and half rows whose holders draw nothing.
        switch (type) {
            case 0:
                holderHead.showData(list.get(position));
                break;
            case 1:
                holderMid.showData(list.get(position));
                break;
            case 2:
                holderSecond.showData(list.get(position));
                break;
            case 3:
                holderFull.showData(list.get(position));
                break;
            case 4:
                holderHalf.showData(list.get(position));
                break;
            case 5:
                holderThird.showData(list.get(position));
                break;
        }
        return convertView;
    }

    /**
     * The full, middle and half holders bind nothing; their rows show the inflated layout as is.
     */
    static class FullViewHolder {
        public void showData(CenterItem entity) {
        }
    }

    static class MidViewHolder {
        public void showData(CenterItem entity) {
        }
    }

    static class HalfViewHolder {
        public void showData(CenterItem entity) {
        }
    }
}
