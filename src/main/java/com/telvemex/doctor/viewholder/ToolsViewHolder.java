/*
 * Holds one tool entry with a title and an icon image. showData stores the CenterItem and fills
 * both views, loading the icon through the shared BitmapsUtils instance. A click on the ll_layout
 * container forwards the stored item to the ToolsAdapter listener.
 */
package com.telvemex.doctor.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.ToolsAdapter;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.model.Entity.CenterItem;

/**
 * Description:数据处理类
 */
public class ToolsViewHolder extends RecyclerView.ViewHolder
{
	private ImageView ivIcon;
	private TextView tvTitle;
	private LinearLayout rl;
	private CenterItem entity;

	public ToolsViewHolder(View itemView, final ToolsAdapter.OnItemClickListener lisntener)
	{
		super(itemView);
		ivIcon = (ImageView)itemView.findViewById(R.id.iv_icon);
		tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
		rl = (LinearLayout) itemView.findViewById(R.id.ll_layout);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lisntener!=null){
					lisntener.onItemClick(entity);
				}
			}
		});
	}

	public void showData(CenterItem entity ,Context context){
		this.entity=entity;
		// Shows the title field, unlike the setting rows, which show getName.
		tvTitle.setText(entity.getTitle());
		BitmapsUtils.getInstance().display(ivIcon,entity.getIcon());
	}
}
