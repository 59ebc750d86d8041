/*
 * Binds one recommended doctor to a grid cell. showData fills in the name, position, hospital and
 * avatar, and forces the cell's width. A click puts the bound DoctorItem in the clicked view's tag
 * and then calls the shared listener.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;

/**
 * 首页推荐医生的一格 (home_item_kind)
 */
public class RecommendViewHolder extends RecyclerView.ViewHolder {
    private CircleImageView ivHead;
    private TextView tvName, tvPosition, tvHospital;
    private DoctorItem entity;

    public RecommendViewHolder(View itemView, final View.OnClickListener lisntener) {
        super(itemView);
        ivHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvPosition = (TextView) itemView.findViewById(R.id.tv_position);
        tvHospital = (TextView) itemView.findViewById(R.id.tv_hospital);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set at click time rather than in showData, so a recycled holder
                // always hands over the item it currently shows. The listener can then take that
                // item from the clicked view.
                v.setTag(entity);
                if (lisntener != null) {
                    lisntener.onClick(v);
                }
            }
        });
    }

    /**
     * @param width 一格的宽度(px)
     */
    public void showData(DoctorItem entity, int width) {
        this.entity = entity;
        // The existing layout params are edited instead of replaced, so only the width changes.
        // This needs the item view to already have layout params.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = width;
        itemView.setLayoutParams(lp);
        tvName.setText(entity.getName());
        tvPosition.setText(entity.getPosition());
        tvHospital.setText(entity.getHospital());
        BitmapsUtils.getInstance().display(ivHead, entity.getAvator());
    }
}
