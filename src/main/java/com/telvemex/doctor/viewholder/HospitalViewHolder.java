/*
 * Displays a HospitalItem's name and reports row taps through a View.OnClickListener, with the
 * item carried as the clicked view's tag.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.HospitalItem;

public class HospitalViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle;
    private HospitalItem entity;

    public HospitalViewHolder(View itemView, final View.OnClickListener lisntener) {
        super(itemView);

        tvTitle = (TextView)itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is assigned at tap time from the last bound item, so a recycled row
                    // never reports an earlier hospital.
                    v.setTag(entity);

                    if(lisntener != null){
                        lisntener.onClick(v);
                    }

                }
        });
    }

    public  void showData(HospitalItem entity){
        this.entity = entity;
        tvTitle.setText(entity.getName());
    }
}
