/*
 * Notice record with public string fields. Only id has a getter; the other fields are read
 * directly.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 系统通知或快捷回复
 */
public class NoticeEntity {
    public String id;
    public String title;
    public String content;
    public String date;
    public String pat_id;

    public String getId() {
        return id;
    }
}
