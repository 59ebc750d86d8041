/*
 * Receives chat messages from the SDK as its chat listener and stores each one in the local
 * message table through IMessageSqlManager; one eagerly created instance is shared through
 * getInstance.
 */
package com.telvemex.doctor.ui.chatting;

import com.telvemex.doctor.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * IM消息的接收与处理: SDK送来的消息存入本地消息表, 计入会话的未读数, 观察者随之刷新
 */
public class IMChattingHelper implements ECDevice.OnChatReceiveListener {

    private static final IMChattingHelper sInstance = new IMChattingHelper();

    /** 服务器上个人资料的版本 */
    public int mServicePersonVersion;

    public static IMChattingHelper getInstance() {
        return sInstance;
    }

    /**
     * 收到一条消息: 会话ID就是发送方的账号
     */
    @Override
    public void onReceivedMessage(ECMessage message) {
        // The sender's account is passed both as the session id and as the sender, and the message
        // type is stored as its enum ordinal.
        IMessageSqlManager.insertMessage(message.getFrom(), message.getFrom(), message.getBody(),
                message.getType().ordinal(), true, message.getMsgTime());
    }
}
