/*
 * Shows coupons in a RecyclerView with two row kinds, chosen by each entity's type. Type "0" rows
 * use the coupon layout with value, minimum spend and a use label. Any other type uses a compact
 * layout that shows only a status text. getItemViewType maps the type to an ITEM_TYPE ordinal,
 * onCreateViewHolder picks the layout from that ordinal, and onBindViewHolder dispatches on the
 * holder class. Clicks from either holder go to one MyItemClickListener, along with the entity
 * last bound to that row.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.DensityUtil;
import com.telvemex.doctor.model.Entity.CouponsEntity;

import java.util.ArrayList;

public class CouponsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Only the ordinals are used, as RecyclerView view type ids: ITEM1 is 0 and ITEM2 is 1.
	 */
	public enum ITEM_TYPE {
		ITEM1,
		ITEM2,
	}

	public ArrayList<CouponsEntity> datas = null;
	public CouponsAdapter(Context context, ArrayList<CouponsEntity> datas) {
		this.datas = datas;
		int screenWidth = DensityUtil.getScreenWidth(context);
		float gap = context.getResources().getDimension(R.dimen.x10);
		// Splits the screen width into three columns with four gaps. For example, a 1080 px screen
		// with a 10 px gap gives (1080 - 40) / 3 = 346.67, which is truncated to 346.
		imageWidth = (int) ((screenWidth - 4 * gap) / 3);
	}
	private int imageWidth;
	private MyItemClickListener mItemClickListener;

	/**
	 * Holders capture the listener when they are created. Set it before the first layout, because
	 * holders made earlier keep the old one.
	 */
	public void setOnItemClickListener(MyItemClickListener listener){
		mItemClickListener=listener;
	}

	public static interface MyItemClickListener{
		public void onItemClick(View v, CouponsEntity entity);
	}
	public void setData(ArrayList<CouponsEntity> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder=null;
		// Every viewType other than ITEM1's ordinal, not only ITEM2's, gets the compact layout.
		if (viewType == CouponsAdapter.ITEM_TYPE.ITEM1.ordinal()) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coupons_item, viewGroup, false);
			holder = new CouponsAdapter.ViewHolder(view,mItemClickListener);
		}else{
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.consult_mid_item, viewGroup, false);
			holder = new MidViewHolder(view,mItemClickListener);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CouponsEntity coupons= datas.get(position);
		// Dispatch follows the holder's class, which onCreateViewHolder chose from the same view
		// type, so each item meets the holder built for its type.
		if(holder instanceof CouponsAdapter.MidViewHolder){
			CouponsAdapter.MidViewHolder midHolder=(CouponsAdapter.MidViewHolder)holder;
			midHolder.showData(coupons);
		}else if(holder instanceof CouponsAdapter.ViewHolder){
			CouponsAdapter.ViewHolder couponHolder=(CouponsAdapter.ViewHolder)holder;
			couponHolder.showData(coupons);
		}
	}


	@Override
	public int getItemViewType(int position) {
		// getType() must not be null. Only the exact string "0" selects the full coupon row.
		if(datas.get(position).getType().equals("0")){
			return ITEM_TYPE.ITEM1.ordinal();
		}else{
			return ITEM_TYPE.ITEM2.ordinal();
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public LinearLayout mllBk;
		public TextView mTvMinValue;
		public TextView mTvValue;
		public TextView mTVUse;
		private MyItemClickListener mListener;
		public CouponsEntity mEntity;
		public ViewHolder(View view,MyItemClickListener listener) {
			super(view);
			mllBk = (LinearLayout) view.findViewById(R.id.ll_bk);
			mTvMinValue = (TextView) view
					.findViewById(R.id.tv_min_value);
			mTvValue = (TextView) view.findViewById(R.id.tv_value);
			mTVUse=(TextView)view.findViewById(R.id.tv_use);
			mListener=listener;
			view.setOnClickListener(this);
		}
		/**
		 * Status "0" shows the available background and the use label; any other status swaps the
		 * background and hides the label. The value gets a unit suffix, and the minimum is wrapped
		 * in a spend-threshold phrase.
		 */
		public void showData(CouponsEntity entity) {
			mEntity = entity;
			if(entity.getStatus().equals("0")){
				mllBk.setBackgroundResource(R.drawable.coupon_able);
				mTVUse.setVisibility(View.VISIBLE);
			}else{
				mllBk.setBackgroundResource(R.drawable.coupon_enable);
				mTVUse.setVisibility(View.GONE);
			}
			mTvValue.setText(entity.getValue()+ "元");
			mTvMinValue.setText("满" + entity.getMin_value() + "使用");
		}

		/**
		 * mEntity is null until showData runs, so a click before binding passes null.
		 */
		@Override
		public void onClick(View v) {
			if(mListener!=null){
				mListener.onItemClick(v,mEntity);
			}
		}
	}

	static class MidViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public TextView mTvValue;
		public CouponsEntity mEntity;
		private MyItemClickListener mListener;
		public MidViewHolder(View itemView,MyItemClickListener listener) {
			super(itemView);
			mTvValue = (TextView) itemView.findViewById(R.id.tv_or_2);
			mListener=listener;
			itemView.setOnClickListener(this);
		}
		public void showData(CouponsEntity entity) {
			mEntity = entity;
			// Status "1" picks the first text; every other status, including "0", picks the
			// second.
			if(entity.getStatus().equals("1")){
				mTvValue.setText("已使用");
			}else{
				mTvValue.setText("已失效");
			}
		}

		@Override
		public void onClick(View v) {
			if(mListener!=null){
				mListener.onItemClick(v,mEntity);
			}
		}
	}
}
