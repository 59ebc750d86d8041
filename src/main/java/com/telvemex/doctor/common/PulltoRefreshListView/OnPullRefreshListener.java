package com.telvemex.doctor.common.PulltoRefreshListView;

/**
 * Interface definition for a callback to be invoked when list should be
 * refreshed.
 *
 */
public interface OnPullRefreshListener {

	/**
	 * Called when the list should be refreshed.
	 * 
	 */
	public void onPullDownRefresh(UpDownListView v);
}
