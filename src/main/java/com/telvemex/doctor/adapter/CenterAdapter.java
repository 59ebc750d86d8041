/*
 * Builds a mixed personal-center list in which each CenterItem's item_type picks one of five row
 * layouts. New rows are inflated per type and tagged with a holder, and recycled rows recover that
 * holder by the same type. Only type 0 and type 2 rows are then filled with data. Types 1, 3 and 4
 * are fixed layouts that get marker holders and no data.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvemex.doctor.R;
import com.telvemex.doctor.model.Entity.CenterItem;
import com.telvemex.doctor.viewholder.CenterHeadViewHolder;
import com.telvemex.doctor.viewholder.CenterSecondViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多整type设置 个人中心
 *
 */
public class CenterAdapter extends BaseAdapter {
	/**
	 * View item 最大值
	 */
	public static final int ITEM_TYPE_MAX_COUNT = 5;
	private OnItemClickListener  mItemClickListener;

	/**
	 * The listener is handed to holders only when their row is first inflated. Set it before the
	 * list first draws, because rows that already exist keep the listener they got.
	 */
	public void setmItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}
	public interface OnItemClickListener{
		void onItemClick(CenterItem entity);
	}

	private List<CenterItem> list;
	private Context mContext;


	public CenterAdapter(Context context, ArrayList<CenterItem> list
	) {
		this.list = list;
		mContext = context;
	}

	public void setData(List<CenterItem> newList) {
		list = newList;
		notifyDataSetChanged();
	}

	/**
	 * Must return 0 to 4. The list widget requires every view type to be below getViewTypeCount,
	 * which is 5, and it recycles views per type; that is what makes the tag casts below match.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).getItem_type();
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CenterItem getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CenterHeadViewHolder holder0 = null;
		MidViewHolder holder1 = null;
		CenterSecondViewHolder holder2 = null;
		FullViewHolder holder3 = null;
		HalfViewHolder holder4 = null;
		// A recycled convertView comes from a row of this same type, so each branch below can cast
		// its tag to the holder class that was used at inflation.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_center_head_item, parent,
						false);
				holder0 = new CenterHeadViewHolder(convertView,mItemClickListener);
				convertView.setTag(holder0);
				break;

			case 1:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.space_item,
						parent, false);
				convertView.setTag(new MidViewHolder());
				break;
			case 2:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_center_set_item, parent,
						false);
				holder2 = new CenterSecondViewHolder(convertView,mItemClickListener);
				convertView.setTag(holder2);
				break;
			case 3:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_full_item,
						parent, false);
				convertView.setTag(new FullViewHolder());
				break;
			case 4:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_half_item,
						parent, false);
				convertView.setTag(new HalfViewHolder());
				break;
						
			// If the type is outside 0 to 4, no layout is inflated here, so convertView stays
			// null.
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				holder0 = (CenterHeadViewHolder) convertView.getTag();
				break;
				
			case 1:
				holder1 = (MidViewHolder) convertView.getTag();
				break;

			case 2:
				holder2 = (CenterSecondViewHolder) convertView.getTag();
				break;
				
			case 3:
				holder3 = (FullViewHolder) convertView.getTag();
				break;
				
			case 4:
				holder4 = (HalfViewHolder) convertView.getTag();
				break;

				
			
			default:
				break;
			}
		}
		// Only types 0 and 2 carry data. For them, a branch above has set the holder, either newly
		// built or taken from the tag.
		switch (type) {
		case 0:
			holder0.showData(list.get(position));
			break;
			
		case 2:
			holder2.showData(list.get(position));
			break;

		}

		return convertView;
	}
	
	
	/**
	 * These holders are empty markers with no views. They only fill the tag, so recycled rows of
	 * types 1, 3 and 4 carry a tag of the expected class.
	 */
	static class MidViewHolder {

	}

	static class HalfViewHolder {

	}
	static class FullViewHolder {

	}
}
