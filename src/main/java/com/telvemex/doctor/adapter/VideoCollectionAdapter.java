/*
 * Shows a collection of VideoItems in a RecyclerView using the same video_item card as the video
 * list: title, length, description, play count and a rounded thumbnail. Every card has the adapter
 * as its click listener, and the adapter forwards the view to the outer listener. Binding puts the
 * VideoItem in the card's tag, which is how the outer listener learns which video was tapped.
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

public class VideoCollectionAdapter extends RecyclerView.Adapter<VideoCollectionAdapter.VedioViewHolder>
        implements View.OnClickListener{
    /**
     * Kept by reference, so clearData and the caller share one list object.
     */
    public ArrayList<VideoItem> datas = null;
    public Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public VideoCollectionAdapter(ArrayList<VideoItem> datas,Context context) {
        this.datas = datas;
        mContext = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Empties the shared list in place and redraws; datas must not be null.
     */
    public void clearData(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens on a click until a listener is set; the forwarded view's tag holds its
        // VideoItem.
        if (mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v);
        }
    }

    /**
     * Swaps the list reference and refreshes all cards; datas must be non-null because
     * getItemCount calls size.
     */
    public void setData(ArrayList<VideoItem> datas){
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public VedioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item,viewGroup,false);
        VedioViewHolder vh = new VedioViewHolder(view);
        // The listener field is read when a click happens, not when the card is created, so a
        // listener set later still reaches cards that already exist.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(VedioViewHolder viewHolder, int position) {
        VideoItem vedio = datas.get(position);
        // Refreshed on each bind so a recycled card reports its current item, not the one it first
        // showed.
        viewHolder.itemView.setTag(vedio);
        viewHolder.mTextName.setText(vedio.title);
        viewHolder.mTextTime.setText(vedio.long_time);
        viewHolder.tvDesc.setText(vedio.getInstructions());
        // Builds the play-count text from the getter, so a watch value of 3 shows 3次播放.
        viewHolder.tvTimes.setText(vedio.getWatch()+"次播放");
        // The thumbnail for the image URL is passed to BitmapsUtils to display in the rounded
        // view.
        BitmapsUtils.getInstance().display(viewHolder.mImageView,vedio.getImg_url());

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class VedioViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextName;
        public TextView mTextTime;
        public TextView tvDesc;
        public RoundedImageView mImageView;
        public TextView tvTimes;
        public VedioViewHolder(View itemView) {
            super(itemView);
            mTextName = (TextView) itemView.findViewById(R.id.tv_title);
            mTextTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mImageView = (RoundedImageView) itemView.findViewById(R.id.iv_vedio);
            tvTimes = (TextView) itemView.findViewById(R.id.tv_times);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }
}
