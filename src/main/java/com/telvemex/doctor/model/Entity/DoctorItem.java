/*
 * Doctor record whose public fields can be set directly. Getters cover only identity and workplace
 * fields. Every field is a string except isAgree.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 医生 (推荐医生、合作医生、好友申请、本人资料)
 */
public class DoctorItem {
    public String id;
    public String name;
    public String category;
    public String avator;
    public String hospital;
    public String position;
    public String department;
    public String goodat;
    /**
     * one_time, one_week and one_month are kept as strings. Nothing here parses them, and they
     * have no getters.
     */
    public String one_time;
    public String one_week;
    public String one_month;
    public String reason;
    public String count;
    public String value;
    public String inviter_id;
    /**
     * This is the only non-string field. It stays false until setIsAgree is called.
     */
    public boolean isAgree;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getAvator() {
        return avator;
    }

    public String getHospital() {
        return hospital;
    }

    public String getPosition() {
        return position;
    }

    public String getDepartment() {
        return department;
    }

    public String getInviter_id() {
        return inviter_id;
    }

    public void setIsAgree(boolean isAgree) {
        this.isAgree = isAgree;
    }
}
