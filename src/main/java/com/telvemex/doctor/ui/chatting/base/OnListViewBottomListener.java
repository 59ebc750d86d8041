/*
 * Implementers report, as a boolean, whether the list has reached its bottom.
 */
package com.telvemex.doctor.ui.chatting.base;

/**
 * ListView到底部接口
 */

public abstract interface OnListViewBottomListener {

	public boolean getIsListViewToBottom();
}
