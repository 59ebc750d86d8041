/*
 * Lists DepartmentItem entries for choosing a department. Each row is inflated from the
 * common_item layout once and gets a DeartViewHolder in its tag. That holder is reused whenever
 * the list widget recycles the view.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.DepartmentItem;
import com.telvemex.doctor.viewholder.DeartViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室
 *
 */
public class DepartListAdapter extends BaseAdapter {
	private List<DepartmentItem> list;
	private Context mContext;

	private View.OnClickListener lis;
	/**
	 * The listener is passed to each DeartViewHolder only at inflation time.
	 */
	public DepartListAdapter(Context context, ArrayList<DepartmentItem> list
			, View.OnClickListener lis) {
		this.list = list;
		this.lis = lis;
		mContext = context;
	}

	/**
	 * Replaces the list by reference, so later edits to that same list show after the next
	 * refresh.
	 */
	public void setData(List<DepartmentItem> newList) {
		list = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DepartmentItem getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are positions and are not stable across data changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeartViewHolder viewHolder;
		// Reuse depends on the tag: a recycled view always carries the DeartViewHolder set when it
		// was inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_item,
					parent, false);
			viewHolder = new DeartViewHolder(convertView, lis);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DeartViewHolder) convertView.getTag();
		}

		viewHolder.showData(list.get(position));
		return convertView;
	}
}
