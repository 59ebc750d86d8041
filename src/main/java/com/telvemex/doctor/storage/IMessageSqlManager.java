/*
 * Stores chat messages in im_message and tells registered OnMessageChange observers, on the main
 * thread, which session changed. insertMessage marks received rows unread and sent rows read,
 * which is the flag ConversationSqlManager counts. setSessionRead clears that flag. queryMessages
 * rebuilds ECMessage objects in insertion order from the stored type ordinal and direction flag.
 */
package com.telvemex.doctor.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息表: 保存消息、标记会话已读, 并通知观察者
 */
public class IMessageSqlManager {

    private static final List<OnMessageChange> sObservers = new ArrayList<OnMessageChange>();

    public static synchronized void registerMsgObserver(OnMessageChange observer) {
        // Duplicate registrations are ignored, so each observer is called once per change.
        if (!sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static synchronized void unregisterMsgObserver(OnMessageChange observer) {
        sObservers.remove(observer);
    }

    /**
     * 保存一条消息; 收到的消息计入会话的未读数
     * @param type ECMessage.Type 的序号
     * @param received true 收到, false 发出
     */
    public static long insertMessage(String sessionId, String sender, String content, int type, boolean received, long time) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("sender", sender);
        values.put("content", content);
        values.put("type", type);
        values.put("received", received ? 1 : 0);
        values.put("time", time);
        // Sent messages are stored as already read, so they never add to the session's unread
        // count.
        values.put("is_read", received ? 0 : 1);
        long id = DbHelper.db().insert(DbHelper.MESSAGE, null, values);
        notifyChanged(sessionId);
        return id;
    }

    /**
     * 会话的全部消息, 先后为序
     */
    public static ArrayList<ECMessage> queryMessages(String sessionId) {
        ArrayList<ECMessage> list = new ArrayList<ECMessage>();
        Cursor cursor = DbHelper.db().query(DbHelper.MESSAGE, new String[] {"sender", "content", "type", "received", "time"},
                "session_id=?", new String[] {sessionId}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // Type.values()[n] relies on the stored int matching the enum's order. A number
                // outside that range throws ArrayIndexOutOfBoundsException.
                ECMessage message = new ECMessage(ECMessage.Type.values()[cursor.getInt(2)],
                        cursor.getInt(3) == 1 ? ECMessage.Direction.RECEIVE : ECMessage.Direction.SEND);
                message.setFrom(cursor.getString(0));
                message.setBody(cursor.getString(1));
                message.setMsgTime(cursor.getLong(4));
                list.add(message);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 会话已读, 未读数归零
     */
    public static void setSessionRead(String sessionId) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // Only unread rows are touched, so rows is the number that changed. A result of 0 means
        // nothing changed and no observer is told.
        int rows = DbHelper.db().update(DbHelper.MESSAGE, values, "session_id=? AND is_read=0", new String[] {sessionId});
        if (rows > 0) {
            notifyChanged(sessionId);
        }
    }

    private static void notifyChanged(final String sessionId) {
        // Posting to the main looper lets inserts run on any thread while observers always run on
        // the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<OnMessageChange> observers;
                synchronized (IMessageSqlManager.class) {
                    // The list is copied under the class lock, so an observer can unregister
                    // itself inside onChanged without a ConcurrentModificationException.
                    observers = new ArrayList<OnMessageChange>(sObservers);
                }
                for (OnMessageChange observer : observers) {
                    observer.onChanged(sessionId);
                }
            }
        });
    }
}
