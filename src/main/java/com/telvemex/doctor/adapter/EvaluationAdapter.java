/*
 * Binds EvaluationItem titles into RecyclerView rows built from the evaluation_item layout. The
 * adapter itself is the click listener of every row. On each bind, the row's view is tagged with
 * its item, so a click callback that gets only the View can read the item back through getTag().
 */
package com.telvemex.doctor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.EvaluationItem;

import java.util.ArrayList;

/**
 * Acting as the View.OnClickListener lets one listener object serve all rows instead of one per
 * holder.
 */
public class EvaluationAdapter extends RecyclerView.Adapter<EvaluationAdapter.VedioViewHolder> implements View.OnClickListener {

	public ArrayList<EvaluationItem> datas = null;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public EvaluationAdapter(ArrayList<EvaluationItem> datas) {
		this.datas = datas;
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view);
	}

	/**
	 * Clears the list object in place. That list is the one passed to the constructor or setData,
	 * so the caller's list is emptied too.
	 */
	public void clearData() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v);
		}
	}

	public static class VedioViewHolder extends RecyclerView.ViewHolder {
		public TextView mTitle;

		public VedioViewHolder(View view) {
			super(view);
			mTitle = (TextView) view.findViewById(R.id.tv_title);
		}
	}

	public void setData(ArrayList<EvaluationItem> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public VedioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.evaluation_item, viewGroup, false);
		VedioViewHolder vh = new VedioViewHolder(view);
		// The listener is attached at creation, but the item is read from the tag set at bind
		// time, so clicks follow recycling correctly.
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(VedioViewHolder viewHolder, int position) {

		EvaluationItem evaluation = datas.get(position);
		// The tag must be refreshed on every bind, because a recycled view would otherwise report
		// the item it showed before.
		viewHolder.itemView.setTag(evaluation);
		viewHolder.mTitle.setText(evaluation.getEvalutaion_title());

	}

	@Override
	public int getItemCount() {
		return datas.size();
	}


}
