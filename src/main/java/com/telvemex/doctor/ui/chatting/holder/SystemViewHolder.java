/*
 * Row holder with one TextView for system messages; its row type goes to BaseHolder.
 */
package com.telvemex.doctor.ui.chatting.holder;

import android.widget.TextView;

public class SystemViewHolder extends BaseHolder {

	public SystemViewHolder(int type) {
		super(type);
	}

	public TextView mSystemView;
}
