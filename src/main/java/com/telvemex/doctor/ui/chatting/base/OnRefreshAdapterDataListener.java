/*
 * Implementers supply refreshData, a callback with no arguments and no result.
 */
package com.telvemex.doctor.ui.chatting.base;

/**
 * 适配器数据刷新监听器
 */

public interface OnRefreshAdapterDataListener {

	public void refreshData();

}
