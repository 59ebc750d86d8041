/*
 * Callback contract for recording an emoji as recent, given a Context.
 */
package com.telvemex.doctor.ui.chatting.base;

import android.content.Context;

import com.telvemex.doctor.ui.chatting.base.emoji.Emojicon;

public interface EmojiconRecents {
    public void addRecentEmoji(Context context, Emojicon emojicon);
}
