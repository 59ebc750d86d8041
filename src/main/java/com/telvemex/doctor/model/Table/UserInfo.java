/*
 * Plain holder for a login's id, userName and name. All three start as null and change only
 * through their setters.
 */
package com.telvemex.doctor.model.Table;

/**
 * 登录信息 (AppManager 存取)
 */
public class UserInfo {
    private String id;
    /**
     * userName and name are separate fields with their own accessors, so setting one never changes
     * the other.
     */
    private String userName;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
