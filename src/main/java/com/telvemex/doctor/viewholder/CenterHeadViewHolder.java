/*
 * Binds a CenterItem into a header row that shows the avatar, name, a helped-patients-and-income
 * summary, position and department, and reports taps on the row to a CenterAdapter listener. The
 * constructor looks up the views once and installs the click handler. showData stores the item in
 * a field that the handler reads only when the row is tapped. A tap before the first showData
 * therefore reports null.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.CenterAdapter;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.model.Entity.CenterItem;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;

public class CenterHeadViewHolder extends RecyclerView.ViewHolder {

    private CircleImageView ivHead;
    private TextView tvName,tvDesc,tvDepartment,tvPosition;
    private LinearLayout rl;
    /**
     * Last item passed to showData. The row click handler reads this field at click time, so after
     * the holder is recycled it always reports the item currently bound.
     */
    private CenterItem entity;

    public CenterHeadViewHolder(View itemView, final CenterAdapter.OnItemClickListener lisntener) {
        super(itemView);

        ivHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
        tvName = (TextView)itemView.findViewById(R.id.tv_name);
        tvDesc = (TextView)itemView.findViewById(R.id.tv_desc);
        tvDepartment = (TextView)itemView.findViewById(R.id.tv_department);
        tvPosition = (TextView)itemView.findViewById(R.id.tv_position);

        rl = (LinearLayout)itemView.findViewById(R.id.ll_layout);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; taps are then ignored.
                if(lisntener != null) {
                    lisntener.onItemClick(entity);
                }
            }
        });
    }
    public void showData(CenterItem entity) {
        this.entity = entity;

        // No image load is started for a null URL, and the image view keeps whatever it held
        // before.
        if(entity.getHeadUrl() != null){
            BitmapsUtils.getInstance().display(ivHead,entity.getHeadUrl());
        }
        tvName.setText(entity.getName());

        // The text is built by plain concatenation: a count of 12 and a value of 300 give
        // "你已帮助过12位患者,收入300元", which reads "you have helped 12 patients, income 300 yuan".
        String sDesc = "你已帮助过" + entity.count + "位患者,收入" + entity.value + "元";
        tvDesc.setText(sDesc);
        tvPosition.setText(entity.getPosition());
        tvDepartment.setText(entity.getDepartment());
    }
}
