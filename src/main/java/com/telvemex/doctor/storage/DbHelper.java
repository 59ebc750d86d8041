/*
 * Owns one SQLiteOpenHelper for doctor.db and hands its writable database to the manager classes
 * in this package. db() rebuilds the helper whenever the application context object differs from
 * the one the helper was built with. onCreate defines both tables at schema version 1.
 */
package com.telvemex.doctor.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvemex.doctor.ECApplication;

/**
 * 本地数据库: 联系人表和消息表; 会话的未读数与最后一条消息由消息表得出
 */
class DbHelper extends SQLiteOpenHelper {

    static final String CONTACTS = "contacts";
    static final String MESSAGE = "im_message";

    private static DbHelper sHelper;
    private final Context context;

    private DbHelper(Context context) {
        super(context, "doctor.db", null, 1);
        this.context = context;
    }

    /**
     * 当前应用的数据库 (应用对象换了就重新打开)
     */
    static synchronized SQLiteDatabase db() {
        Context context = ECApplication.getContext();
        if (sHelper == null || sHelper.context != context) {
            sHelper = new DbHelper(context);
        }
        // getWritableDatabase keeps the open database inside the helper, so repeated calls reuse
        // it while the same helper lives.
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // contact_id is the primary key. This is the duplicate that the REPLACE and IGNORE inserts
        // in ContactSqlManager detect.
        db.execSQL("CREATE TABLE " + CONTACTS + " (contact_id TEXT PRIMARY KEY, nickname TEXT, avatar TEXT, sex INTEGER)");
        // type: ECMessage.Type 的序号; received: 1 收到 0 发出
        db.execSQL("CREATE TABLE " + MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, sender TEXT,"
                + " content TEXT, type INTEGER, received INTEGER, time INTEGER, is_read INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
