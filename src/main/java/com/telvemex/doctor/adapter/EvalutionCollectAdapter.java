/*
 * Adapts EvaluationItem lists to a sticky-header list view and also serves as its section indexer
 * and scroll listener. The item list gives one section per item, holding the item's title, and
 * both section arrays are rebuilt on every notifyDataSetChanged. Rows use EvaluationViewHolder,
 * and headers show the title, optionally with a colored prefix depending on newsType.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseListAdapter;
import com.telvemex.doctor.common.StickyListHeader.StickyListHeadersAdapter;
import com.telvemex.doctor.common.StickyListHeader.StickyListHeadersListView;
import com.telvemex.doctor.model.Entity.EvaluationItem;
import com.telvemex.doctor.viewholder.EvaluationViewHolder;

import java.util.List;

/**
 * 资讯头部收藏使用的adapter
 *
 */
public class EvalutionCollectAdapter extends BaseListAdapter<EvaluationItem> implements StickyListHeadersAdapter,
		SectionIndexer, AbsListView.OnScrollListener {
	/**
	 * newsType starts as NEWS_IMAGE. It is read only when headers are bound, so a change shows
	 * once headers are next rebuilt.
	 */
	public static final int NEWS_IMAGE = 1;
	public static final int NEWS_TOPIC = 2;
	private int newsType = NEWS_IMAGE;

	private boolean isFirstInitAdapter = true;
	private int[] mSectionIndices;
	private String[] mSectionTitle;
	private StickyListHeadersListView upDownListView;

	public EvalutionCollectAdapter(Context context, List<EvaluationItem> items) {
		super(context, items);
		// Sections are derived from mItems, which the base class fills from items before these
		// calls.
		mSectionIndices = getSectionIndices();
		mSectionTitle = getSectionTitle();
	}

	/**
	 * Each item is its own section, so the array is the identity map: for 3 items it is [0, 1, 2].
	 */
	private int[] getSectionIndices() {
		int indexCount = mItems.size();
		int[] sections = new int[indexCount];
		for (int i = 0; i < indexCount; i++) {
			sections[i] = i;
		}
		return sections;
	}

	private String[] getSectionTitle() {
		int titleCount = mItems.size();
		String[] titles = new String[titleCount];
		for (int i = 0; i < titleCount; i++) {
			titles[i] = mItems.get(i).getEvalutaion_title();
		}
		return titles;
	}

	/**
	 * Image loading pauses during flings but not during slow scrolls, and scroll events are
	 * forwarded to this adapter's own OnScrollListener methods.
	 */
	public void setUpDownListView(StickyListHeadersListView upDownListView) {
		this.upDownListView = upDownListView;
		upDownListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false
				, true, this));
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EvaluationViewHolder viewHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_item, parent,
					false);
			// Rows get a click listener that does nothing.
			viewHolder = new EvaluationViewHolder(convertView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EvaluationViewHolder) convertView.getTag();
		}

		viewHolder.showData(mItems.get(position));
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return mSectionTitle;
	}

	/**
	 * Clamps the section into range and looks it up. With 3 items, section 5 becomes 2 and section
	 * -1 becomes 0; an empty list gives 0.
	 */
	@Override
	public int getPositionForSection(int section) {
		int position = 0;
		if (mSectionIndices.length == 0) {
			position = 0;
		} else {
			if (section >= mSectionIndices.length) {
				section = mSectionIndices.length - 1;
			} else if (section < 0) {
				section = 0;
			}
			position = mSectionIndices[section];
		}
		return position;
	}

	/**
	 * Returns the index just before the first section that starts after the position. With indices
	 * [0, 1, 2], position 1 stops at i = 2 and returns 1. Positions past the end return length -
	 * 1, and an empty list returns -1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder hvh;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_image_news_header, parent, false);
			hvh = new HeaderViewHolder(convertView);
			convertView.setTag(hvh);
		} else {
			hvh = (HeaderViewHolder) convertView.getTag();
		}
		EvaluationItem imageNews = mItems.get(position);
		if (NEWS_IMAGE == newsType) {
			// Any evaluation id other than "0" gets the prefixed title.
			if(!imageNews.getEvaluation_id().equals("0")) {
				SpannableStringBuilder builder = new SpannableStringBuilder("「专题」"+ imageNews.getEvalutaion_title());
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.green));
				// The span covers characters 0 to 4, the four-character bracketed prefix, so only
				// the prefix is colored.
				builder.setSpan(greenSpan, 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				hvh.tvTitle.setText(builder);
			} else {
				String title = imageNews.getEvalutaion_title();
				hvh.tvTitle.setText(title);
			}
		} else if (NEWS_TOPIC == newsType) {
			String title = imageNews.getEvalutaion_title();
			hvh.tvTitle.setText(title);
		}
		return convertView;
	}


	/**
	 * Headers are grouped by whatever getItemId of the base class returns; rows with equal ids
	 * share one header.
	 */
	@Override
	public long getHeaderId(int position) {
		return getItemId(position);
	}

	private class HeaderViewHolder {
		private TextView tvTitle;
		public HeaderViewHolder(View convertView) {
			tvTitle = (TextView) convertView.findViewById(R.id.tv_in_title);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		mSectionIndices = getSectionIndices();
		mSectionTitle = getSectionTitle();
		super.notifyDataSetChanged();
	}


	/**
	 * The flag is ignored; this behaves like the plain refresh.
	 */
	public void notifyDataSetChanged(boolean isRefresh) {
		this.notifyDataSetChanged();
	}

	private int soure;

	public void setSoure(int soure) {
		this.soure = soure;
	}

	/**
	 * Both branches do nothing, so scroll state changes have no effect here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				break;

			default:
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {

	}

}
