/*
 * Feeds a ListView of tool entries built from CenterItems and picks one of four row kinds by item
 * type: 0 is a spacer, 1 a tool row with ToolsViewHolder, and 2 and 3 use the full and half
 * layouts. Each view is inflated and tagged with its holder once, then reused through that tag.
 * All four holders get showData, but only the tool row's binds anything, receiving the item
 * together with mContext. Only the tool row gets the click listener, and it gets it at
 * construction.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.CenterItem;
import com.telvemex.doctor.viewholder.ToolsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends BaseAdapter {
    private List<CenterItem> list;
    private View.OnClickListener lis;
    private Context mContext;
    private boolean mClick = false;
    private View.OnClickListener clickListener;
    /**
     * ListView needs view types from 0 to this count minus one, so every CenterItem must carry an
     * item type from 0 through 3.
     */
    public static final int ITEM_TYPE_MAX_COUNT = 4;
    private OnItemClickListener mItemClickListener;

    public ToolsAdapter(Context context, ArrayList<CenterItem> list, View.OnClickListener lis) {
        this.list = list;
        this.lis = lis;
        mContext = context;
    }

    public OnItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    /**
     * Holders capture the listener when getView constructs them, so set it before the first rows
     * are built; holders that already exist keep their old value.
     */
    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Replaces the list reference and redraws; newList must not be null because getCount calls
     * size on it.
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
        // Ids are positions, so they are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolsViewHolder holderTool = null;
        MidViewHolder holderMid = null;
        FullViewHolder holderFull = null;
        HalfViewHolder holderHalf = null;
        int type = getItemViewType(position);
        // ListView reuses a view only for a row of the same type, so each cast in the else branch
        // matches the holder stored for that type.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.space_item, parent, false);
                    holderMid = new MidViewHolder();
                    convertView.setTag(holderMid);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_center_set_item, parent, false);
                    holderTool = new ToolsViewHolder(convertView, mItemClickListener);
                    convertView.setTag(holderTool);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_full_item, parent, false);
                    holderFull = new FullViewHolder();
                    convertView.setTag(holderFull);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_half_item, parent, false);
                    holderHalf = new HalfViewHolder();
                    convertView.setTag(holderHalf);
                    break;
            }

        } else {
            switch (type) {
                case 0:
                    holderMid = (MidViewHolder) convertView.getTag();
                    break;
                case 1:
                    holderTool = (ToolsViewHolder) convertView.getTag();
                    break;
                case 2:
                    holderFull = (FullViewHolder) convertView.getTag();
                    break;
                case 3:
                    holderHalf = (HalfViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                holderMid.showData(list.get(position));
                break;
            case 1:
                // Only the tool holder is given mContext, together with the item.
                holderTool.showData(list.get(position), mContext);
                break;
            case 2:
                holderFull.showData(list.get(position));
                break;
            case 3:
                holderHalf.showData(list.get(position));
                break;
        }
        return convertView;
    }
    /**
     * The full, middle and half holders bind nothing; their rows show their inflated layout
     * unchanged.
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

    /**
     * The adapter never calls this itself; it only hands it to each ToolsViewHolder it constructs.
     */
    public interface OnItemClickListener {
        void onItemClick(CenterItem item);
    }
}
