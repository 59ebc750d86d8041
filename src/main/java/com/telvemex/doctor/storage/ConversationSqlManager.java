/*
 * Works out per-session summaries from the im_message table on every call, with nothing cached.
 * The unread count comes from rows with is_read=0. The last content and type come from the row
 * with the highest _id. The singleton holds no fields, so getInstance only shares one stateless
 * object.
 */
package com.telvemex.doctor.storage;

import android.database.Cursor;

/**
 * 会话: 未读数和最后一条消息, 由消息表得出
 */
public class ConversationSqlManager {

    private static ConversationSqlManager sInstance;

    public static synchronized ConversationSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationSqlManager();
        }
        return sInstance;
    }

    public int getUnreadBySession(String sessionId) {
        Cursor cursor = DbHelper.db().rawQuery("SELECT COUNT(*) FROM " + DbHelper.MESSAGE
                + " WHERE session_id=? AND is_read=0", new String[] {sessionId});
        try {
            // COUNT(*) always yields one row. The moveToFirst check only guards against an empty
            // cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 最后一条消息的内容; 没有消息时为 ""
     */
    public String getLastMsgBySession(String sessionId) {
        Cursor cursor = lastMessage(sessionId);
        try {
            // The isNull check also turns a stored null content into "" for the caller.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * 最后一条消息的类型 (ECMessage.Type 的序号); 没有消息时为 0 (文本)
     */
    public int getLastMsgTypeBySession(String sessionId) {
        Cursor cursor = lastMessage(sessionId);
        try {
            return cursor.moveToFirst() ? cursor.getInt(1) : 0;
        } finally {
            cursor.close();
        }
    }

    private Cursor lastMessage(String sessionId) {
        return DbHelper.db().query(DbHelper.MESSAGE, new String[] {"content", "type"}, "session_id=?",
                new String[] {sessionId}, null, null, "_id DESC", "1");
    }
}
