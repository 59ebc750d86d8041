/*
 * Process-wide holder of the contact list, reached through one lazily created instance.
 */
package com.telvemex.doctor.core;

import com.telvemex.doctor.storage.ContactSqlManager;
import com.telvemex.doctor.ui.contact.ECContacts;

import java.util.ArrayList;

/**
 * 联系人缓存, 登录后从联系人表载入
 */
public class ContactsCache {

    private static ContactsCache sInstance;
    private ArrayList<ECContacts> contacts = new ArrayList<ECContacts>();

    /**
     * Creates the single instance on first use; synchronized so that two threads cannot create
     * two.
     */
    public static synchronized ContactsCache getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsCache();
        }
        return sInstance;
    }

    public void load() {
        // Replaces the whole list with a fresh read from ContactSqlManager rather than merging.
        contacts = ContactSqlManager.getContacts();
    }
}
