/*
 * Feeds hospital rows to an AdapterView: getView inflates common_item only when no recycled view
 * is offered, keeps one HospitalViewHolder in that view's tag, and has it render the item at each
 * position. The click listener from the constructor is handed to every holder it builds, and
 * setData swaps the backing list and triggers a redraw.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.HospitalItem;
import com.telvemex.doctor.viewholder.HospitalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HospitalListAdapter extends BaseAdapter {

    private List<HospitalItem> list;
    private View.OnClickListener lis;
    private Context mContext;
    public HospitalListAdapter(Context context, ArrayList<HospitalItem> list, View.OnClickListener onClickListener) {
        this.list=list;
        this.lis=onClickListener;
        this.mContext=context;
    }


    /**
     * Stores the given list by reference, not a copy, so later changes to it show up on the next
     * redraw.
     */
    public void setData(List<HospitalItem> newList) {
        this.list = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HospitalItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HospitalViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_item, parent, false);
            viewHolder=new HospitalViewHolder(convertView,lis);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HospitalViewHolder) convertView.getTag();
        }
        viewHolder.showData(list.get(position));
        return convertView;
    }

}
