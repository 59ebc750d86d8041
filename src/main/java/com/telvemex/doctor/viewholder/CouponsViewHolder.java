/*
 * Binds a CouponsEntity's value, minimum value and end date into three public text views, and
 * reports taps through a View.OnClickListener with the coupon as the clicked view's tag.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.model.Entity.CouponsEntity;

public class CouponsViewHolder extends RecyclerView.ViewHolder {
    private CouponsEntity entity;
    /**
     * The constructor does not look these three views up, so they must be assigned before showData
     * runs.
     */
    public TextView mTvValue;
    public TextView mTvEndDate;
    public TextView mTvMinValue;

    public CouponsViewHolder(View itemView, final View.OnClickListener lisntener) {
        super(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the coupon last bound by showData at the moment of the tap.
                v.setTag(entity);

                if(lisntener != null){
                    lisntener.onClick(v);
                }

            }
        });
    }

    /**
     * Each string is trimmed before display, so all three getters must return non-null values.
     */
    public  void showData(CouponsEntity entity ,int width){
        this.entity = entity;
        mTvValue.setText(entity.getValue().trim());
        mTvMinValue.setText(entity.getMin_value().trim());
        mTvEndDate.setText(entity.getEnd_date().trim());
    }
}
