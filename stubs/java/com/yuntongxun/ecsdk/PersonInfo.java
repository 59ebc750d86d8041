/*
 * Stand-in for the Yuntongxun IM SDK's PersonInfo (the IM cloud can't be had here): the profile
 * an account shows to others.
 */
package com.yuntongxun.ecsdk;

public class PersonInfo {

    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
