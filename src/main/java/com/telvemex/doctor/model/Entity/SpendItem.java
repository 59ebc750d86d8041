/*
 * Wallet record with public string fields. Getters cover remark, date and value, and value stays a
 * string, not a number.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 钱包收支记录
 */
public class SpendItem {
    public String date;
    public String id;
    public String pat_id;
    public String remark;
    public String type;
    public String value;

    public String getRemark() {
        return remark;
    }

    public String getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }
}
