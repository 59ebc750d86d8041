package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.Consulting;
import com.telvemex.doctor.viewholder.likeViewHolder;

import java.util.ArrayList;

/**
 * 首页会诊列表; 点一行时该行的 tag 为它的 Consulting, 再交给 lis
 */
public class HomeTmpAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Consulting> list;
    private View.OnClickListener lis;

    public HomeTmpAdapter(Context context, ArrayList<Consulting> list, View.OnClickListener lis) {
        this.mContext = context;
        this.list = list;
        this.lis = lis;
    }

    public void setData(ArrayList<Consulting> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Consulting getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        likeViewHolder holder;
        // 普通 tag 点击时要放 Consulting, 所以 holder 放在以布局ID为键的 tag 里
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_question_item, parent, false);
            holder = new likeViewHolder(convertView, lis);
            convertView.setTag(R.layout.home_question_item, holder);
        } else {
            holder = (likeViewHolder) convertView.getTag(R.layout.home_question_item);
        }
        holder.showData(list.get(position));
        return convertView;
    }
}
