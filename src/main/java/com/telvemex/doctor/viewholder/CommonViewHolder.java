/*
 * Shows an AreaItem's name in a one-line row and reports taps through a View.OnClickListener,
 * passing the item as the clicked view's tag.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.AreaItem;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle;
    private AreaItem entity;

    public CommonViewHolder(View itemView, final View.OnClickListener lisntener) {
        super(itemView);

        tvTitle = (TextView)itemView.findViewById(R.id.tv_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set at click time from the field showData last wrote, so a recycled
                // row reports its current item. The listener reads it back with getTag().
                v.setTag(entity);

                if(lisntener != null){
                    lisntener.onClick(v);
                }

            }
        });
    }

    public  void showData(AreaItem entity){
        this.entity = entity;
        tvTitle.setText(entity.getName());
    }
}
