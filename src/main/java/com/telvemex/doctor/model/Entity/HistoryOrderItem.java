/*
 * Past-order record with public string fields and read-only getters. birthday and start_date stay
 * raw strings and are never parsed into dates.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 历史订单
 */
public class HistoryOrderItem {
    public String avator;
    public String birthday;
    public String name;
    /**
     * Its getter is named getmPackage, which keeps the m prefix.
     */
    public String mPackage;
    public String sex;
    public String start_date;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getmPackage() {
        return mPackage;
    }
}
