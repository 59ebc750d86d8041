/*
 * Binds a CenterItem into a menu-style row with an icon and a title, and forwards row taps with
 * the bound item to a CenterAdapter listener. showData picks the icon drawable from the item's
 * numeric icon_type, then sets the title from its name. The click handler reads the stored item at
 * tap time.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.CenterAdapter;
import com.telvemex.doctor.model.Entity.CenterItem;

public class CenterSecondViewHolder extends RecyclerView.ViewHolder {

    private ImageView ivIcon;
    private TextView tvTitle;

    private LinearLayout rl;
    /**
     * Written by showData and read by the row click handler, so the handler always reports the
     * item last bound to this holder.
     */
    private CenterItem entity;

    public CenterSecondViewHolder(View itemView, final CenterAdapter.OnItemClickListener lisntener) {
        super(itemView);

        ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tvTitle = (TextView)itemView.findViewById(R.id.tv_title);

        rl = (LinearLayout)itemView.findViewById(R.id.ll_layout);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lisntener != null) {
                    lisntener.onItemClick(entity);
                }
            }
        });
    }
    public void showData(CenterItem entity) {
        this.entity = entity;
        // icon_type values 1 to 6 map to fixed drawables; for example, 3 shows center_wallet. Any
        // other value matches no case, so the image view keeps the icon it already had.
        switch (entity.icon_type){
            case 1:
                ivIcon.setImageResource(R.drawable.price_set);
            break;
            case 2:
                ivIcon.setImageResource(R.drawable.center_doctor);
            break;
            case 3:
                ivIcon.setImageResource(R.drawable.center_wallet);
                break;
            case 4:
                ivIcon.setImageResource(R.drawable.center_star);
                break;
            case 5:
                ivIcon.setImageResource(R.drawable.history_order);
                break;
            case 6:
                ivIcon.setImageResource(R.drawable.center_set);
                break;
        }
        // The title is set for every icon_type, including values that matched no case above.
        tvTitle.setText(entity.getName());
    }
}
