/*
 * Two static lookups for chat messages with no shared state: an integer chosen per ECMessage type,
 * and the ChattingRowType id for a message's type and direction.
 */
package com.telvemex.doctor.ui.chatting;

import com.telvemex.doctor.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecsdk.ECMessage;

public class ChattingsRowUtils {

    /**
     * Returns 2000 for TXT and for any unlisted type, null included; for example VOICE gives 60,
     * IMAGE 200, FILE and VIDEO 1024, LOCATION 2200.
     */
    public static int getChattingMessageType(ECMessage.Type messageType) {

        int size = 2000;
        if (messageType == ECMessage.Type.TXT) {
            size = 2000;
        } else if (messageType == ECMessage.Type.VOICE) {
            size = 60;
        } else if (messageType == ECMessage.Type.FILE) {
            size = 1024;
        } else if (messageType == ECMessage.Type.IMAGE) {
            size = 200;
        } else if (messageType == ECMessage.Type.VIDEO) {
            size = 1024;
        } else if (messageType == ECMessage.Type.LOCATION) {
            size = 2200;
        }
        return size;
    }

    /**
     * 获取聊天消息对应的类型
     */
    public static Integer getMessageRowType(ECMessage message) {

        // The message must be non-null. TXT and LOCATION pick a received or transmitted row by
        // direction, FILE and VIDEO share the file row, and any other type returns -1, which
        // callers must handle.
        ECMessage.Type type = message.getType();
        ECMessage.Direction direction = message.getDirection();
        if (type == ECMessage.Type.TXT) {
            if (direction == ECMessage.Direction.RECEIVE) {
                return ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId();
            } else {
                return ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
            }
        } else if (type == ECMessage.Type.VOICE) {
            if (direction == ECMessage.Direction.RECEIVE) {
                return ChattingRowType.VOICE_ROW_RECEIVED.getId();
            } else {
                return ChattingRowType.VOICE_ROW_RECEIVED.getId();
            }
        } else if (type == ECMessage.Type.FILE || type == ECMessage.Type.VIDEO) {
            if (direction == ECMessage.Direction.RECEIVE) {
                return ChattingRowType.FILE_ROW_RECEIVED.getId();
            } else {
                return ChattingRowType.FILE_ROW_RECEIVED.getId();
            }
        } else if (type == ECMessage.Type.IMAGE) {
            if (direction == ECMessage.Direction.RECEIVE) {
                return ChattingRowType.IMAGE_ROW_RECEIVED.getId();
            } else {
                return ChattingRowType.IMAGE_ROW_RECEIVED.getId();
            }
        } else if (type == ECMessage.Type.LOCATION) {
            if (direction == ECMessage.Direction.RECEIVE) {
                return ChattingRowType.LOCATION_ROW_RECEIVED.getId();
            } else {
                return ChattingRowType.LOCATION_ROW_TRANSMIT.getId();
            }
        } else {
            return -1;
        }
    }

}
