/*
 * Holds a contact's IM account id, nickname and avatar. setClientUser fills all three from a
 * ClientUser; there are no separate setters.
 */
package com.telvemex.doctor.ui.contact;

import com.telvemex.doctor.core.ClientUser;

/**
 * 联系人: IM 账号、昵称、头像
 */
public class ECContacts {

    private String contactid;
    private String nickname;
    private String avatar;

    public String getContactid() {
        return contactid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * 由用户信息填入联系人
     */
    public void setClientUser(ClientUser user) {
        // The user id becomes the contact id that ContactLogic.converContacts checks before
        // keeping a contact.
        contactid = user.getUserId();
        nickname = user.getUserName();
        avatar = user.getAvator();
    }
}
