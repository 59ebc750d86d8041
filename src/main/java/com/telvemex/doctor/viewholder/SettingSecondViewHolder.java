/*
 * Holds one text row for a CenterItem. showData stores the item and shows its name, and a click on
 * the ll_layout container passes the stored item to the adapter's listener.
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

/**
 * Description:数据处理类
 */
public class SettingSecondViewHolder extends RecyclerView.ViewHolder
{
	private LinearLayout rl;
	private ImageView ivIcon;
	private TextView tvTitle;
	private CenterItem entity;

	public SettingSecondViewHolder(View itemView, final CenterAdapter.OnItemClickListener lisntener)
	{
		super(itemView);
		tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
		rl = (LinearLayout) itemView.findViewById(R.id.ll_layout);
		// Only the ll_layout child is clickable, not the whole itemView. The listener receives the
		// item field as it stands at click time, which is null before binding.
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lisntener!=null){
					lisntener.onItemClick(entity);
				}
			}
		});
	}

	public void showData(CenterItem entity ){
		this.entity=entity;
		tvTitle.setText(entity.getName());
	}
}
