/*
 * Contract for one kind of chat row: it inflates or reuses the row view, fills a holder from a
 * message at a list position, and reports its view type.
 */
package com.telvemex.doctor.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telvemex.doctor.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

public interface IChattingRow {
	
	View buildChatView(LayoutInflater inflater,View convertView);
	
	void buildChattingBaseData(Context context,BaseHolder holder,ECMessage message, int position);
	
	int getChatViewType();
}
