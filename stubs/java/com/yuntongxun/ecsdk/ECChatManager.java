/*
 * Stand-in for the Yuntongxun IM SDK's ECChatManager (the IM cloud can't be had here): the chat
 * service of a logged-in device; sendMessage stamps the message as sent by this account and
 * reports it sent (code 200) to the listener on the main thread.
 */
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

public class ECChatManager {

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);
    }

    private final String mUserId;

    ECChatManager(String userId) {
        mUserId = userId;
    }

    public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        message.setFrom(mUserId);
        message.setDirection(ECMessage.Direction.SEND);
        if (message.getMsgTime() == 0) {
            message.setMsgTime(System.currentTimeMillis());
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always code 200, where the SDK passes back a failure code when sending fails.
                listener.onSendMessageComplete(new ECError(200), message);
            }
        });
    }
}
