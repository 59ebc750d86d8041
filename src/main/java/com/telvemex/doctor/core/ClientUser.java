/*
 * Holds one user's identity, login credentials and profile values, and saves and restores them as
 * a JSON string. toString writes every field under its own name, and from reads them back,
 * rebuilding loginAuthType from its enum name. pVersion and sex default to 0 when absent.
 */
package com.telvemex.doctor.core;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录的用户或一个联系人; toString() 与 from(String) 互为逆操作, 用于保存自动登录的账号
 */
public class ClientUser {

    private String userId;
    private String userName;
    private String avator;
    private String appKey;
    private String appToken;
    private String password;
    /**
     * Defaults to NORMAL_AUTH for new instances, but from sets it to null when the saved text
     * lacks it.
     */
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
    private int pVersion;
    private int sex;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    public int getpVersion() {
        return pVersion;
    }

    public void setpVersion(int pVersion) {
        this.pVersion = pVersion;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // org.json drops a key whose value is null, so unset fields are simply absent from the
        // text.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("avator", avator);
            json.put("appKey", appKey);
            json.put("appToken", appToken);
            json.put("password", password);
            json.put("loginAuthType", loginAuthType == null ? null : loginAuthType.name());
            json.put("pVersion", pVersion);
            json.put("sex", sex);
        } catch (JSONException e) {
            // The names are constants and the values are strings or ints, so this is not expected
            // to be thrown.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * 由 toString() 的结果还原; 空串或不可解析时返回 null
     */
    public static ClientUser from(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // getString throws when userId is missing, so text saved with a null userId gives
            // null.
            ClientUser user = new ClientUser(json.getString("userId"));
            // optString with a null fallback turns missing keys back into null, matching the keys
            // that toString left out.
            user.userName = json.optString("userName", null);
            user.avator = json.optString("avator", null);
            user.appKey = json.optString("appKey", null);
            user.appToken = json.optString("appToken", null);
            user.password = json.optString("password", null);
            String type = json.optString("loginAuthType", null);
            // valueOf needs an exact enum name; an unknown name throws IllegalArgumentException,
            // which this method does not catch.
            user.loginAuthType = type == null ? null : ECInitParams.LoginAuthType.valueOf(type);
            // optInt returns 0 for a missing or non-numeric value.
            user.pVersion = json.optInt("pVersion");
            user.sex = json.optInt("sex");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
