/*
 * Adapts a list of DoctorItem entries for a list widget using the checkitem layout. A
 * CheckViewHolder built with the click listener is stored in each new view's tag and reused when
 * the widget recycles that view.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.viewholder.CheckViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CheckAdapter extends BaseAdapter {
	private List<DoctorItem> list;
	private Context mContext;

	private View.OnClickListener lis;
	/**
	 * The listener reaches each CheckViewHolder only when its row is first inflated; existing rows
	 * are not given a new one.
	 */
	public CheckAdapter(Context context, ArrayList<DoctorItem> list
			, View.OnClickListener lis) {
		this.list = list;
		this.lis = lis;
		mContext = context;
	}

	/**
	 * Keeps the caller's list by reference and triggers a redraw.
	 */
	public void setData(List<DoctorItem> newList) {
		list = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DoctorItem getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids equal positions, so they change whenever items shift.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.checkitem,
					parent, false);
			viewHolder = new CheckViewHolder(convertView, lis);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CheckViewHolder) convertView.getTag();
		}

		viewHolder.showData(list.get(position));
		return convertView;
	}
}
