/*
 * Builds contact lists. The initial list holds only the logged-in user, and converContacts keeps
 * only contacts that have an account id.
 */
package com.telvemex.doctor.ui.contact;

import android.text.TextUtils;

import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.core.ClientUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人的初始化与转换
 */
public class ContactLogic {

    /**
     * 登录后的初始联系人: 当前用户本人
     */
    public static ArrayList<ECContacts> initContacts() {
        ArrayList<ECContacts> list = new ArrayList<ECContacts>();
        ClientUser user = CCPAppManager.getClientUser();
        // With no logged-in user the result is an empty list, not null.
        if (user != null) {
            ECContacts contacts = new ECContacts();
            contacts.setClientUser(user);
            list.add(contacts);
        }
        return list;
    }

    /**
     * 转为可保存的联系人 (去掉没有账号的)
     */
    public static List<ECContacts> converContacts(ArrayList<ECContacts> contacts) {
        List<ECContacts> list = new ArrayList<ECContacts>();
        for (ECContacts contact : contacts) {
            // TextUtils.isEmpty treats both a null id and an empty id as missing. The input list
            // is left unchanged, and a new list is returned.
            if (!TextUtils.isEmpty(contact.getContactid())) {
                list.add(contact);
            }
        }
        return list;
    }
}
