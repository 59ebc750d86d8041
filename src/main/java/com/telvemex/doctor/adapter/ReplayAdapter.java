/*
 * Reuses NoticeAdapter's list, click and delete handling for quick replies. It overrides only
 * showData, so the title view shows the reply's content and the content and date views are hidden.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.View;

import com.telvemex.doctor.model.Entity.NoticeEntity;

/**
 * 快捷回复列表: 与通知列表相同 (点击选用, 删除), 行只显示回复的内容
 */
public class ReplayAdapter extends NoticeAdapter {

    public ReplayAdapter(Context context) {
        super(context);
    }

    @Override
    protected void showData(ViewHolder holder, NoticeEntity entity) {
        holder.tvTitle.setText(entity.content);
        holder.tvContent.setVisibility(View.GONE);
        holder.tvDate.setVisibility(View.GONE);
    }
}
