/*
 * A TextView subclass for chat text that adds no behaviour of its own, so emoji show as the
 * Unicode characters in the text.
 */
package com.telvemex.doctor.ui.chatting.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天消息文字 (表情以 Unicode 字符原样显示)
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
