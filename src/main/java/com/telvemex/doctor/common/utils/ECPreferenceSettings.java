/*
 * Enumerates the stored settings, each with its key and default. The default's class also decides
 * how ECPreferences stores and reads the value: Boolean defaults go through boolean accessors, and
 * all others are stored as strings.
 */
package com.telvemex.doctor.common.utils;

/**
 * 应用设置项: 每项有保存用的键和默认值
 */
public enum ECPreferenceSettings {

    /** 新消息声音 */
    SETTINGS_NEW_MSG_SOUND("com.telvemex.doctor_new_msg_sound", Boolean.TRUE),
    /** 新消息震动 */
    SETTINGS_NEW_MSG_SHAKE("com.telvemex.doctor_new_msg_shake", Boolean.TRUE),
    /** 完全退出 */
    SETTINGS_FULLY_EXIT("com.telvemex.doctor_fully_exit", Boolean.FALSE),
    /** 自动登录的账号, ClientUser.toString(), 空串表示已退出 */
    SETTINGS_REGIST_AUTO("com.telvemex.doctor_account", ""),
    /** 服务器地址, 空串表示用资源里的默认地址 */
    SETTINGS_SERVER_URL("com.telvemex.doctor_server_url", ""),
    /** 看过的最新系统通知的日期 */
    SETTINGS_NOTICE_SEEN("com.telvemex.doctor_notice_seen", "");

    private final String mId;
    /**
     * Only Boolean or String values are handled by ECPreferences.
     */
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
