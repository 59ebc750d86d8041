/*
 * Shows ConversationEntity rows for a list widget using the consult_end_item layout. It reuses
 * ConsutlStartViewHolder and passes it the context and an OnItemClickListener type declared by
 * SatrtConsultAdapter. The holder is created once per inflated view, kept in the tag, and rebound
 * for each position.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.ConversationEntity;
import com.telvemex.doctor.viewholder.ConsutlStartViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EndConsultAdapter extends BaseAdapter {
	private List<ConversationEntity> list;
	private Context mContext;

	private View.OnClickListener lis;

	public SatrtConsultAdapter.OnItemClickListener getmItemClickListener() {
		return mItemClickListener;
	}

	/**
	 * The holder receives this listener only at inflation. Call this before the list first draws;
	 * rows that already exist keep the listener they were built with.
	 */
	public void setmItemClickListener(SatrtConsultAdapter.OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	private SatrtConsultAdapter.OnItemClickListener mItemClickListener;

	private boolean mClick=false;
	public EndConsultAdapter(Context context, ArrayList<ConversationEntity> list
			, View.OnClickListener lis) {
		this.list = list;
		this.lis = lis;
		mContext = context;
	}

	private View.OnClickListener clickListener;

	public void setData(List<ConversationEntity> newList) {
		list = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ConversationEntity getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are positions, so they shift when setData changes the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsutlStartViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.consult_end_item,
					parent, false);
			// The holder is given mItemClickListener, not the constructor's lis.
			viewHolder = new ConsutlStartViewHolder(convertView, mContext, mItemClickListener);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view keeps the holder and listener from its first inflation.
			viewHolder = (ConsutlStartViewHolder) convertView.getTag();
		}

		viewHolder.showData(list.get(position),"");
		return convertView;
	}
}
