/*
 * Lists spending log entries in a RecyclerView, with one account_log_item row per SpendItem
 * showing its remark, date and value. Each row's holder remembers the item it last showed. When
 * the row is clicked, the holder passes that view and item to the listener it received when it was
 * created.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.DensityUtil;
import com.telvemex.doctor.model.Entity.SpendItem;

import java.util.ArrayList;

public class SpendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<SpendItem> datas = null;
    private MyItemClickListener mItemClickListener;
    private int imageWidth;

    public SpendAdapter(Context context, ArrayList<SpendItem> datas) {

        this.datas = datas;
        // Width of one of three columns with four x10 gaps: if the screen is 1080 px and x10
        // resolves to 15 px, (1080 - 60) / 3 = 340, truncated to an int.
        imageWidth = (int) ((DensityUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.x10) * 4) / 3f);
    }

    /**
     * ItemClick的回调接口
     *
     * @param listener
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        // onCreateViewHolder passes the current listener into each new holder, so only holders
        // created after this call get it; set it before the list is first laid out.
        this.mItemClickListener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; datas must not be null because
     * getItemCount calls size on it.
     */
    public void setData(ArrayList<SpendItem> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.account_log_item, viewGroup, false);
        return new ViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpendItem item = datas.get(position);
        // The cast holds because onCreateViewHolder builds only this ViewHolder type.
        ViewHolder spendHolder = (ViewHolder) holder;
        spendHolder.showData(item);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTtile;
        public TextView tvDate;
        public TextView tvPrice;
        public SpendItem mEntity;
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            tvTtile = (TextView) itemView.findViewById(R.id.tv_title);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        public void showData(SpendItem entity) {
            // Stored so that a click reports the item now bound to this recycled row, not the one
            // the row first showed.
            mEntity = entity;
            tvTtile.setText(entity.getRemark());
            tvDate.setText(entity.getDate());
            tvPrice.setText(entity.getValue());
        }

        @Override
        public void onClick(View view) {
            // With a null listener, clicks do nothing.
            if (mListener != null) {
                mListener.onItemClick(view, mEntity);
            }
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View v, SpendItem item);
    }
}
