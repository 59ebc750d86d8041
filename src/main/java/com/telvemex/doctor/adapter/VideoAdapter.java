/*
 * Shows VideoItems in a RecyclerView as video_item cards with a title, length, description, play
 * count and rounded thumbnail. The adapter itself is the click listener on every card.
 * onBindViewHolder stores the bound VideoItem in the card's tag, so the outer listener, which
 * receives only the view, can get the item back with getTag.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.model.Entity.VideoItem;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VedioViewHolder>
        implements View.OnClickListener{
    /**
     * Holds the caller's list by reference, so clearData empties that same list object.
     */
    public ArrayList<VideoItem> datas = null;
    public Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public VideoAdapter(ArrayList<VideoItem> datas,Context context) {
        this.datas = datas;
        mContext = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Clears the list in place rather than replacing it, so datas must be non-null here.
     */
    public void clearData(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped; the view passed on carries the VideoItem in
        // its tag.
        if (mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v);
        }
    }

    /**
     * Replaces the reference without copying; later changes the caller makes to the list appear
     * only after another notify.
     */
    public void setData(ArrayList<VideoItem> datas){
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public VedioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item,viewGroup,false);
        VedioViewHolder vh = new VedioViewHolder(view);
        // One listener serves every card, and onClick reads mOnItemClickListener at click time, so
        // a listener set after cards exist still takes effect.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(VedioViewHolder viewHolder, int position) {
        VideoItem vedio = datas.get(position);
        // Set again on every bind so a recycled card's tag names the item it now shows.
        viewHolder.itemView.setTag(vedio);
        viewHolder.mTextTitle.setText(vedio.title);
        viewHolder.mTextTime.setText(vedio.long_time);
        viewHolder.mTextDesc.setText(vedio.instructions);
        // Appends the play-count suffix; a watch value of 12 shows as 12次播放.
        viewHolder.mTextWatch.setText(vedio.watch+"次播放");
        // Loading the thumbnail from the item's image URL is handed to the BitmapsUtils singleton.
        BitmapsUtils.getInstance().display(viewHolder.mImageView,vedio.getImg_url());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class VedioViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextTitle;
        public TextView mTextTime;
        public TextView mTextDesc;
        public TextView mTextWatch;
        public RoundedImageView mImageView;
        public VedioViewHolder(View itemView) {
            super(itemView);
            mTextTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTextTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTextDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mTextWatch = (TextView) itemView.findViewById(R.id.tv_times);
            mImageView = (RoundedImageView) itemView.findViewById(R.id.iv_vedio);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }
}
