/*
 * Lists DoctorItem entries in an AdapterView with view recycling: a fresh joint_doctor_item row is
 * inflated only when convertView is null, its JointDoctorViewHolder is kept in the view tag, and
 * every call ends with the holder rendering the item at that position. Each holder receives the
 * onItemClickListener given to the constructor, and setData replaces the list and redraws.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.interfacer.onItemClickListener;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.viewholder.JointDoctorViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JointDoctorAdapter extends BaseAdapter {

    private List<DoctorItem> list;
    private onItemClickListener listener;
    private Context mContext;
    public JointDoctorAdapter(Context context, ArrayList<DoctorItem> list, onItemClickListener onItemClickListener) {
        this.list=list;
        this.listener=onItemClickListener;
        this.mContext=context;
    }


    public void setData(List<DoctorItem> newList) {
        this.list = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DoctorItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JointDoctorViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.joint_doctor_item, parent, false);
            viewHolder=new JointDoctorViewHolder(convertView,listener);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row comes back with the tag set at inflation, so the holder is reused
            // instead of looking up its child views again.
            viewHolder = (JointDoctorViewHolder) convertView.getTag();
        }
        viewHolder.showData(list.get(position));
        return convertView;
    }

}
