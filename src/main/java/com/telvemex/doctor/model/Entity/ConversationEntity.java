/*
 * Plain record for one conversation row. Every value, dates and status included, is kept as a
 * string, except item_type, an int returned by getItem_type. tel, type, pat_id and order_status
 * have no getters and are read through the public fields.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 咨询订单列表的一行; session_id 即患者 id
 */
public class ConversationEntity {
    public String avator;
    public String end_date;
    public String name;
    public String remain;
    public String tel;
    public String type;
    public String order_id;
    public String session_id;
    public String pat_id;
    public String birth;
    public String sex;
    public String position;
    public String order_status;
    public int item_type;

    public int getItem_type() {
        return item_type;
    }

    public String getAvator() {
        return avator;
    }

    public String getName() {
        return name;
    }

    public String getBirth() {
        return birth;
    }

    public String getSex() {
        return sex;
    }

    public String getRemain() {
        return remain;
    }

    public String getPosition() {
        return position;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getEnd_date() {
        return end_date;
    }
}
