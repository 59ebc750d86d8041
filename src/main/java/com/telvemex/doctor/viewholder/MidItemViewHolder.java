/*
 * Binds one coupon record to three text views and forwards clicks on the whole row to the supplied
 * listener.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvemex.doctor.model.Entity.CouponsEntity;

/**
 * Description:数据处理类
 */
public class MidItemViewHolder extends RecyclerView.ViewHolder
{

	public TextView mTvEndDate;
	public TextView mTvValue;
	public TextView mTvMinValue;
	private CouponsEntity entity;


	public MidItemViewHolder(View itemView,final View.OnClickListener lisntener)
	{
		super(itemView);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coupon is attached as the clicked view's tag so the listener can fetch it
				// with getTag. It is null until showData has run.
				v.setTag(entity);
				if (lisntener!=null){
					lisntener.onClick(v);
				}

			}
		});
	}

	public void showData(CouponsEntity entity , int width){
		this.entity=entity;

        mTvValue.setText(entity.getValue().trim());
        mTvMinValue.setText(entity.getMin_value().trim());
        mTvEndDate.setText(entity.getEnd_date().trim());
	}
}
