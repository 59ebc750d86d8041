/*
 * Lists the chat row kinds, each with a fixed integer id from 0 to 6, which getId returns boxed as
 * an Integer.
 */
package com.telvemex.doctor.ui.chatting.model;

/**
 * 聊天行的种类; id 从 0 起连续, 可直接作为列表的 view type
 */
public enum ChattingRowType {

    DESCRIPTION_ROW_RECEIVED(0),
    DESCRIPTION_ROW_TRANSMIT(1),
    VOICE_ROW_RECEIVED(2),
    FILE_ROW_RECEIVED(3),
    IMAGE_ROW_RECEIVED(4),
    LOCATION_ROW_RECEIVED(5),
    LOCATION_ROW_TRANSMIT(6);

    private final int mId;

    ChattingRowType(int id) {
        mId = id;
    }

    public Integer getId() {
        return mId;
    }
}
