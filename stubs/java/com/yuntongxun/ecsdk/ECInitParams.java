/*
 * Stand-in for the Yuntongxun IM SDK's ECInitParams (the IM cloud can't be had here):
 * only the members the app calls.
 */
package com.yuntongxun.ecsdk;

public class ECInitParams {

    public enum LoginAuthType {
        NORMAL_AUTH, PASSWORD_AUTH
    }

    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    /** 登录的账号 */
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
