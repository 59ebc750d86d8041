package com.telvemex.doctor.common.PulltoRefreshListView;

/**
 * Interface definition for a callback to be invoked when list should be
 * refreshed.
 *
 */
public interface OnPullRefreshListenerNoTitle {

	/**
	 * Called when the list should be refreshed.
	 * 
	 */
	public void onPullDownRefresh(UpDownListViewNoTitle v);
}
