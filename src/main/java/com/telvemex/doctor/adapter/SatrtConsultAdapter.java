/*
 * Feeds a ListView with consultation rows and picks one of three row layouts for each entry from
 * the entity's item type: 0 is a start row, 1 a middle row and 2 an end row. getView inflates a
 * view and stores a new holder in its tag on first use, reads the holder back from the tag when a
 * view is recycled, then binds the entity. The item click listener and mType are shared by all
 * rows. The listener reaches holders only when they are constructed, while mType is read again on
 * every bind.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.ConversationEntity;
import com.telvemex.doctor.storage.OnMessageChange;
import com.telvemex.doctor.viewholder.ConsultEndViewHolder;
import com.telvemex.doctor.viewholder.ConsutlStartViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询界面
 */

public class SatrtConsultAdapter extends BaseAdapter implements OnMessageChange {
    private List<ConversationEntity> list;
    private View.OnClickListener lis;
    private Context mContext;
    private boolean mClick = false;
    private View.OnClickListener clickListener;
    public static String TYPE_UN_START = "type_un_start";
    public static String TYPE_START = "type_start";
    public String mType;
    /**
     * ListView requires getItemViewType to return 0 up to this count minus one, so every
     * ConversationEntity in the list must carry item type 0, 1 or 2.
     */
    public static final int ITEM_TYPE_MAX_COUNT = 3;
    private OnItemClickListener mItemClickListener;

    /**
     * Does not refresh the list, so visible start rows keep the old type until getView binds them
     * again, for example after notifyDataSetChanged.
     */
    public void setmType(String mType) {
        this.mType = mType;
    }

    public SatrtConsultAdapter(Context context, ArrayList<ConversationEntity> list, View.OnClickListener lis) {
        this.list = list;
        this.lis = lis;
        mContext = context;
    }

    public OnItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    /**
     * Holders take the listener when they are constructed in getView, so set it before the first
     * rows are drawn; holders already built keep the listener they were given.
     */
    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Swaps the backing list by reference and redraws; newList must not be null because getCount
     * calls size on it.
     */
    public void setData(List<ConversationEntity> newList) {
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
    public ConversationEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an entity when setData or a change
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsutlStartViewHolder holderStart = null;
        ConsultEndViewHolder holderEnd = null;
        MidViewHolder holderMid = null;
        int type = getItemViewType(position);
        // ListView hands back a recycled view only for a position of the same view type, so the
        // tag cast in the else branch matches the holder class created for that type below.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.consult_start_item, parent, false);
                    holderStart = new ConsutlStartViewHolder(convertView, mContext, mItemClickListener);
                    convertView.setTag(holderStart);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.consult_mid_item, parent, false);
                    holderMid = new MidViewHolder();
                    convertView.setTag(holderMid);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.consult_end_item, parent, false);
                    holderEnd = new ConsultEndViewHolder(convertView, mItemClickListener);
                    convertView.setTag(holderEnd);
                    break;
            }

        } else {
            switch (type) {
                case 0:
                    holderStart = (ConsutlStartViewHolder) convertView.getTag();
                    break;
                case 1:
                    holderMid = (MidViewHolder) convertView.getTag();
                    break;
                case 2:
                    holderEnd = (ConsultEndViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                // Only the start row also receives mType, using its value at bind time.
                holderStart.showData(list.get(position), mType);
                break;
            case 1:
                holderMid.showData(list.get(position));
                break;
            case 2:
                holderEnd.showData(list.get(position));
                break;
        }
        return convertView;
    }

    @Override
    public void onChanged(String sessionId) {
        notifyDataSetChanged();
    }

    static class MidViewHolder {
        /**
         * Binds nothing: the middle row shows its inflated layout unchanged, and the holder only
         * fills the tag.
         */
        public void showData(ConversationEntity entity) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ConversationEntity item);
    }
}
