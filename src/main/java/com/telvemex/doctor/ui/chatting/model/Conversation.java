/*
 * Holds a conversation summary: its session id, the last message's content and that message's type
 * number. The session id can be set but has no getter here.
 */
package com.telvemex.doctor.ui.chatting.model;

/**
 * 会话摘要: 会话的最后一条消息及其类型 (ECMessage.Type 的序号)
 */
public class Conversation {

    private String sessionId;
    private String content;
    private int msgType;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
