/*
 * Shows a past order (a HistoryOrderItem) with the patient's avatar, name, sex, birthday, start
 * date and package. Taps on the whole row go to a View.OnClickListener with the item attached as
 * the view's tag. showData writes the item into the field that the click handler reads, so the tag
 * always follows the row's current binding.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.model.Entity.HistoryOrderItem;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;

public class HistoryOrderViewHolder extends RecyclerView.ViewHolder {

    private CircleImageView ivHeader;
    private TextView tvName,tvSex,tvAge,tvDate,tvPackage;
    private HistoryOrderItem entity;

    public HistoryOrderViewHolder(View itemView, final View.OnClickListener lisntener) {
        super(itemView);

        ivHeader = (CircleImageView)itemView.findViewById(R.id.iv_head);
        tvName = (TextView)itemView.findViewById(R.id.tv_name);
        tvSex = (TextView)itemView.findViewById(R.id.tv_sex);
        tvAge = (TextView)itemView.findViewById(R.id.tv_age);
        tvDate = (TextView)itemView.findViewById(R.id.tv_date);

        tvPackage = (TextView)itemView.findViewById(R.id.tv_package);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets only the View and must call getTag() to recover the order.
                v.setTag(entity);

                if(lisntener != null){
                    lisntener.onClick(v);
                }

            }
        });
    }

    public  void showData(HistoryOrderItem entity){
        this.entity = entity;
        tvName.setText(entity.getName());
        // Sex and birthday are shown exactly as the getters return them, with none of the "0"
        // mapping used in ConsutlStartViewHolder.
        tvSex.setText(entity.getSex());
        tvAge.setText(entity.getBirthday());
        tvDate.setText(entity.getStart_date());
        tvPackage.setText(entity.getmPackage());
        // The avatar is handed to BitmapsUtils without a null check.
        BitmapsUtils.getInstance().display(ivHeader,entity.avator);
    }
}
