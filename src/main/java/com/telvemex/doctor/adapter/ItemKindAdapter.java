/*
 * Shows Consulting entries in a RecyclerView, inflating home_question_item for each new row and
 * wrapping it in a likeViewHolder that gets the shared click listener. Binding casts each holder
 * back to likeViewHolder and asks it to render the entry at that position; the list passed in is
 * held by reference, so its size drives getItemCount.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.DensityUtil;
import com.telvemex.doctor.model.Entity.Consulting;
import com.telvemex.doctor.viewholder.likeViewHolder;

import java.util.ArrayList;

public class ItemKindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Consulting> list;
    private View.OnClickListener lis;
    private int imageWidth;

    public ItemKindAdapter(Context context, ArrayList<Consulting> list, View.OnClickListener lis) {
        this.list = list;
        this.lis = lis;
        imageWidth = DensityUtil.getScreenWidth(context) - 28;
        imageWidth /= 3;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder is the only source of holders here and it
        // always builds a likeViewHolder.
        likeViewHolder holder = (likeViewHolder) viewHolder;
        holder.showData(list.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_question_item, viewGroup,false );
        return new likeViewHolder(view,lis);
    }
}
