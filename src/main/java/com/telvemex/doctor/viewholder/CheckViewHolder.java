/*
 * Shows a DoctorItem with agree and refuse buttons and hands the decision back through one shared
 * View.OnClickListener. Each button writes the choice into the bound item with setIsAgree,
 * attaches the item as the tapped button's tag, and then calls the listener with that button. The
 * listener reads both the item and the decision from v.getTag(). showData must run before either
 * button is tapped, because both handlers dereference the stored item.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;

public class CheckViewHolder extends RecyclerView.ViewHolder {
    private CircleImageView ivHeader;
    private TextView tvName,tvSex,tvAge,tvDate,tvPackage;
    private Button btAgree, btRefuse;
    private DoctorItem entity;

    public CheckViewHolder(View itemView, final View.OnClickListener lisntener) {
        super(itemView);

        ivHeader = (CircleImageView)itemView.findViewById(R.id.iv_head);
        tvName = (TextView)itemView.findViewById(R.id.tv_name);
        tvSex = (TextView)itemView.findViewById(R.id.tv_sex);
        tvAge = (TextView)itemView.findViewById(R.id.tv_age);
        tvDate = (TextView)itemView.findViewById(R.id.tv_date);

        tvPackage = (TextView)itemView.findViewById(R.id.tv_package);
        btAgree = (Button)itemView.findViewById(R.id.bt_agree);
        btRefuse = (Button)itemView.findViewById(R.id.bt_refuse);

        btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision is recorded on the item itself before the listener runs, so the
                // listener sees true here.
                entity.setIsAgree(true);
                // The tag is the only way the item reaches the listener, which receives just the
                // View.
                v.setTag(entity);

                if(lisntener != null){
                    lisntener.onClick(v);
                }
            }
        });
        btRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the agree button, but the item is marked false before it is handed
                // over.
                entity.setIsAgree(false);
                v.setTag(entity);

                if(lisntener != null){
                    lisntener.onClick(v);
                }
            }
        });
    }

    public  void showData(DoctorItem entity){
        this.entity = entity;
        tvName.setText(entity.getName());
        // Views are filled from fields whose names differ from the view names: tvSex shows the
        // position, tvAge the department and tvDate the hospital.
        tvSex.setText(entity.getPosition());
        tvAge.setText(entity.getDepartment());
        tvDate.setText(entity.getHospital());
        // The avatar is handed to BitmapsUtils without a null check.
        BitmapsUtils.getInstance().display(ivHeader,entity.avator);
    }
}
