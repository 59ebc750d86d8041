/*
 * Shows a DoctorItem with avatar, name, position, department and hospital. Only taps on the copy
 * view are reported, not taps on the whole row. They go through the app's onItemClickListener,
 * which receives the bound item as the argument of click. showData must run first, since the
 * handler reads the stored item at tap time.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.interfacer.onItemClickListener;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;

public class JointDoctorViewHolder extends RecyclerView.ViewHolder {
    private CircleImageView ivHeader;
    private TextView tvName,tvPosition, tvDepartment, tvHospital, tvCopy;
    private DoctorItem entity;

    public JointDoctorViewHolder(View itemView, final onItemClickListener lisntener) {
        super(itemView);

        ivHeader = (CircleImageView)itemView.findViewById(R.id.iv_head);
        tvName = (TextView)itemView.findViewById(R.id.tv_name);
        tvPosition = (TextView)itemView.findViewById(R.id.tv_positional);
        tvDepartment = (TextView)itemView.findViewById(R.id.tv_department);
        tvHospital = (TextView)itemView.findViewById(R.id.tv_hospital);
        // The iv_copy id is cast to TextView, so the layout must declare that view as a TextView
        // or a subclass of it.
        tvCopy = (TextView)itemView.findViewById(R.id.iv_copy);

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lisntener != null){
                    // The item is passed directly as the argument rather than through a view tag,
                    // as most other holders here do.
                    lisntener.click(entity);
                }
            }
        });
    }

    public  void showData(DoctorItem entity){
        this.entity = entity;
        tvName.setText(entity.getName());
        tvPosition.setText(entity.getPosition());
        tvDepartment.setText(entity.getDepartment());
        tvHospital.setText(entity.getHospital());
        // The avatar is handed over without a null check, as in CheckViewHolder.
        BitmapsUtils.getInstance().display(ivHeader,entity.avator);
    }
}
