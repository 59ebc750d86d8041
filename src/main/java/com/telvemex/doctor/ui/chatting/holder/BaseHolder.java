/*
 * Base for chat row holders, keeping the row type id given at construction.
 */
package com.telvemex.doctor.ui.chatting.holder;

/**
 * 聊天行的 holder 基类, 记下行的类型 (ChattingRowType 的 id)
 */
public class BaseHolder {

    protected int type;

    public BaseHolder(int type) {
        this.type = type;
    }
}
