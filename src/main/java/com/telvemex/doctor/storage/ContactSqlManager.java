/*
 * Writes and reads the contacts table through DbHelper.db(). values() maps each ECContacts to the
 * contact_id, nickname and avatar columns. The two insertContact overloads differ in how they
 * handle an existing row: the sex variant replaces the whole row, while the boolean variant either
 * updates in place or inserts only when the contact is absent. getContacts rebuilds ECContacts
 * objects from the three columns, wrapped in a ClientUser.
 */
package com.telvemex.doctor.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人表
 */
public class ContactSqlManager {

    /**
     * 保存联系人及其性别, 已有的整行替换
     */
    public static void insertContact(ECContacts contact, int sex) {
        ContentValues values = values(contact);
        values.put("sex", sex);
        // CONFLICT_REPLACE deletes any row with the same contact_id before inserting. The stored
        // row then holds exactly these four values.
        DbHelper.db().insertWithOnConflict(DbHelper.CONTACTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 保存联系人; replace 为 true 时更新已有联系人的昵称和头像, 否则保留已有的
     */
    public static void insertContact(ECContacts contact, boolean replace) {
        SQLiteDatabase db = DbHelper.db();
        ContentValues values = values(contact);
        // update writes only contact_id, nickname and avatar, so a sex value stored earlier
        // survives. If no row matched, the code falls through to the insert.
        if (replace && db.update(DbHelper.CONTACTS, values, "contact_id=?", new String[] {contact.getContactid()}) > 0) {
            return;
        }
        // CONFLICT_IGNORE leaves an existing row untouched. So when replace is false, the stored
        // nickname and avatar are kept; when the update above matched nothing, this insert adds
        // the new row.
        db.insertWithOnConflict(DbHelper.CONTACTS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void insertContacts(List<ECContacts> contacts) {
        for (ECContacts contact : contacts) {
            insertContact(contact, true);
        }
    }

    public static ArrayList<ECContacts> getContacts() {
        ArrayList<ECContacts> list = new ArrayList<ECContacts>();
        // sex is not read back. With no ORDER BY, rows come back in whatever order SQLite returns
        // them.
        Cursor cursor = DbHelper.db().query(DbHelper.CONTACTS, new String[] {"contact_id", "nickname", "avatar"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ClientUser user = new ClientUser(cursor.getString(0));
                user.setUserName(cursor.getString(1));
                user.setAvator(cursor.getString(2));
                ECContacts contact = new ECContacts();
                contact.setClientUser(user);
                list.add(contact);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues values(ECContacts contact) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contact.getContactid());
        values.put("nickname", contact.getNickname());
        values.put("avatar", contact.getAvatar());
        return values;
    }
}
