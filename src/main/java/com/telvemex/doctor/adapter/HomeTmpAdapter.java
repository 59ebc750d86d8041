/*
 * Fills a ListView with Consulting rows from BaseListAdapter's list. Each new row gets a
 * likeViewHolder that is handed the shared click listener. Reused rows get their holder back from
 * a keyed tag. setData swaps the list and redraws.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseListAdapter;
import com.telvemex.doctor.model.Entity.Consulting;
import com.telvemex.doctor.viewholder.likeViewHolder;

import java.util.ArrayList;

/**
 * 首页会诊列表; 点一行时该行的 tag 为它的 Consulting, 再交给 lis
 */
public class HomeTmpAdapter extends BaseListAdapter<Consulting> {

    private View.OnClickListener lis;

    public HomeTmpAdapter(Context context, ArrayList<Consulting> list, View.OnClickListener lis) {
        super(context, list);
        this.lis = lis;
    }

    public void setData(ArrayList<Consulting> list) {
        // A null list is allowed here because getCount treats it as empty.
        mItems = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        likeViewHolder holder;
        // 普通 tag 点击时要放 Consulting, 所以 holder 放在以布局ID为键的 tag 里
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_question_item, parent, false);
            holder = new likeViewHolder(convertView, lis);
            convertView.setTag(R.layout.home_question_item, holder);
        } else {
            // Recycled rows always carry the holder under this key, because only the branch above
            // creates rows.
            holder = (likeViewHolder) convertView.getTag(R.layout.home_question_item);
        }
        holder.showData(getItem(position));
        return convertView;
    }
}
