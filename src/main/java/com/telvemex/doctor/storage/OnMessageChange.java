/*
 * Callback that receives the id of a session whose messages were inserted or marked read.
 */
package com.telvemex.doctor.storage;

/**
 * 会话的消息有变化 (在UI线程回调)
 */
public interface OnMessageChange {
    void onChanged(String sessionId);
}
