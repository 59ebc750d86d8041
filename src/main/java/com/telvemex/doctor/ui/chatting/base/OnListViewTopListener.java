/*
 * Implementers report, as a boolean, whether the list has reached its top.
 */
package com.telvemex.doctor.ui.chatting.base;

/**
 * ListView到顶部接口
 */

public abstract interface OnListViewTopListener {

	public boolean getIsListViewToTop();
}
