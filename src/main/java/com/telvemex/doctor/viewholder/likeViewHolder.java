/*
 * Binds one consultation to a home list row, showing its title, question and modify date. A click
 * tags the view with the bound Consulting and then passes the view to the caller's listener.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.Consulting;

/**
 * 首页会诊的一行 (home_question_item)
 */
public class likeViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle, tvQuestion, tvDate;
    private Consulting entity;

    public likeViewHolder(View itemView, final View.OnClickListener lisntener) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the tag at click time keeps it matched to the entity this recycled
                // holder showed last.
                v.setTag(entity);
                if (lisntener != null) {
                    lisntener.onClick(v);
                }
            }
        });
    }

    public void showData(Consulting entity) {
        this.entity = entity;
        tvTitle.setText(entity.title);
        tvQuestion.setText(entity.question);
        // modify_date is shown exactly as stored, with no date formatting.
        tvDate.setText(entity.modify_date);
    }
}
