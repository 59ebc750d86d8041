/*
 * Shows a list of Comment objects in a RecyclerView. onCreateViewHolder inflates
 * doctor_comment_item, and ViewHolder looks up its five TextViews once per row. onBindViewHolder
 * then fills them from the Comment at that position. The adapter reads its list directly, so what
 * is shown changes through setData, clearData, or edits to the list followed by a notify call.
 */
package com.telvemex.doctor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.Comment;

import java.util.ArrayList;

/**
 * 医生详情里的患者评价
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    /**
     * Must not be null: getItemCount and onBindViewHolder use it without a check.
     */
    public ArrayList<Comment> datas;

    public CommentAdapter(ArrayList<Comment> datas) {
        this.datas = datas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvTel, mTvSex, mTvDate, mTvStar, mTvContent;

        public ViewHolder(View view) {
            super(view);
            mTvTel = (TextView) view.findViewById(R.id.tv_tel);
            mTvSex = (TextView) view.findViewById(R.id.tv_sex);
            mTvDate = (TextView) view.findViewById(R.id.tv_date);
            mTvStar = (TextView) view.findViewById(R.id.tv_star);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    // datas 是调用方的列表, 清空它也清空调用方的
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the passed list itself rather than a copy, so later edits to it show after the next
     * notify call.
     */
    public void setData(ArrayList<Comment> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doctor_comment_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comment comment = datas.get(position);
        holder.mTvTel.setText(comment.tel);
        holder.mTvSex.setText(comment.sex);
        holder.mTvDate.setText(comment.date);
        // The star value is passed as the format argument of the patient_comment_star string, so
        // how it appears depends on that resource's format.
        holder.mTvStar.setText(holder.itemView.getContext().getString(R.string.patient_comment_star, comment.star));
        holder.mTvContent.setText(comment.content);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
