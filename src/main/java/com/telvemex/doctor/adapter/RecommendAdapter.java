/*
 * Shows recommended doctors in a RecyclerView using home_item_kind rows and RecommendViewHolder.
 * Each holder receives the shared click listener at creation and, on each bind, the doctor plus a
 * width computed once in the constructor. setData swaps the list reference and redraws every row.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.DensityUtil;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.viewholder.RecommendViewHolder;

import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<DoctorItem> list;
    private View.OnClickListener lis;
    private int imageWidth;

    public RecommendAdapter(Context context, ArrayList<DoctorItem> doctorList, View.OnClickListener onClickListener) {
        this.list=doctorList;
        this.lis =onClickListener;
        // Screen width divided by 3.7, truncated to int: a width of 1080 gives 291 (from 291.89).
        // It is computed only here, so it keeps this value if the screen width later changes.
        imageWidth = (int) ((DensityUtil.getScreenWidth(context)) / 3.7);
        LogUtil.e(imageWidth+"");
    }

    public void setData(ArrayList<DoctorItem> doctorList) {
        list = doctorList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
        holder.showData(list.get(position),imageWidth);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_item_kind,viewGroup,false);

        return new RecommendViewHolder(view,lis);
    }
}
