/*
 * Process-wide holder for the logged-in ClientUser; null until setClientUser is called, and kept
 * only in memory.
 */
package com.telvemex.doctor.common;

import com.telvemex.doctor.core.ClientUser;

/**
 * 保存当前登录的用户
 */
public class CCPAppManager {

    private static ClientUser sClientUser;

    public static ClientUser getClientUser() {
        return sClientUser;
    }

    public static void setClientUser(ClientUser user) {
        sClientUser = user;
    }
}
