/*
 * Stand-in for the Yuntongxun IM SDK's ECGroupMember (the IM cloud can't be had here): a member of
 * a group chat with its role.
 */
package com.yuntongxun.ecsdk.im;

public class ECGroupMember {

    private int role;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
