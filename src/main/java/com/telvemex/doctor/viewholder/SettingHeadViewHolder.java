/*
 * Holds one settings row backed by a SettingItem view. showData stores a CenterItem and shows its
 * name as the row title, and a click on the row hands that item to the adapter's listener.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.CenterAdapter;
import com.telvemex.doctor.common.view.SettingItem;
import com.telvemex.doctor.model.Entity.CenterItem;

public class SettingHeadViewHolder extends RecyclerView.ViewHolder
{
	private SettingItem stItem;
	private CenterItem entity;
	private LinearLayout rl;

	public SettingHeadViewHolder(View itemView, final CenterAdapter.OnItemClickListener lisntener) {
		super(itemView);
		stItem = (SettingItem) itemView.findViewById(R.id.settings_new_msg_sound);
		stItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lisntener!=null){
					// The field is read at click time, so the listener gets whatever showData
					// bound last, or null if nothing was bound yet.
					lisntener.onItemClick(entity);
				}
			}
		});
	}

	public void showData(CenterItem entity ){
		this.entity=entity;
		stItem.setTitleText(entity.getName());
	}
}
