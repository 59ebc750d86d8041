/*
 * Feeds a list widget with AreaItem rows. Each row is inflated once from the common_item layout
 * and gets a CommonViewHolder stored as the view's tag. Recycled views reuse that holder to show
 * the item at the requested position.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.AreaItem;
import com.telvemex.doctor.viewholder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends BaseAdapter {
	private List<AreaItem> list;
	private Context mContext;

	private View.OnClickListener lis;
	/**
	 * The click listener reaches each CommonViewHolder only when its row is first inflated.
	 */
	public AreaListAdapter(Context context, ArrayList<AreaItem> list
			, View.OnClickListener lis) {
		this.list = list;
		this.lis = lis;
		mContext = context;
	}

	/**
	 * Stores the caller's list reference, not a copy, and asks the widget to redraw.
	 */
	public void setData(List<AreaItem> newList) {
		list = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AreaItem getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are plain positions, so they are not stable across setData calls.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_item,
					parent, false);
			viewHolder = new CommonViewHolder(convertView, lis);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view was inflated by this adapter, so its tag is always a
			// CommonViewHolder.
			viewHolder = (CommonViewHolder) convertView.getTag();
		}

		viewHolder.showData(list.get(position));
		return convertView;
	}
}
