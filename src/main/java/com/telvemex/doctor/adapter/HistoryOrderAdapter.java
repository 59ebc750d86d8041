/*
 * Binds HistoryOrderItem rows to HistoryOrderViewHolder and routes row clicks to an
 * onItemClickListener. The adapter passes itself as the click listener to every holder it creates,
 * so all rows share the one onClick. That onClick forwards the clicked view's tag to click.
 * setData swaps the list and redraws every row.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvemex.doctor.R;
import com.telvemex.doctor.interfacer.onItemClickListener;
import com.telvemex.doctor.model.Entity.HistoryOrderItem;
import com.telvemex.doctor.viewholder.HistoryOrderViewHolder;

import java.util.ArrayList;

/**
 * 历史订单列表: 每行由 HistoryOrderViewHolder 显示, 点击时把该行的 HistoryOrderItem 交给 click
 */
public class HistoryOrderAdapter extends RecyclerView.Adapter<HistoryOrderViewHolder> implements View.OnClickListener {

    private Context mContext;
    private ArrayList<HistoryOrderItem> datas;
    private onItemClickListener mItemClickListener;

    public HistoryOrderAdapter(Context context, ArrayList<HistoryOrderItem> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public void setmItemClickListener(onItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setData(ArrayList<HistoryOrderItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public HistoryOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_order_item, parent, false);
        // Each holder gets this adapter, not the item listener, so a listener set later through
        // setmItemClickListener also reaches rows already created.
        return new HistoryOrderViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(HistoryOrderViewHolder holder, int position) {
        holder.showData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        // The list must not be null: it is read without a check.
        return datas.size();
    }

    /** HistoryOrderViewHolder 在点击前把行的数据放进 tag */
    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (mItemClickListener != null) {
            mItemClickListener.click(v.getTag());
        }
    }
}
