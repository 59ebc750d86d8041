/*
 * Holds one coupon row as plain strings with getters and setters. Nothing is parsed or checked
 * here, so amounts, dates and codes keep whatever text they were given.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 优惠券; type "1" 为分组标题行, status 0 可用 1 已用 2 过期
 */
public class CouponsEntity {
    private String id;
    /**
     * Amounts are strings, so any comparison such as value against min_value must parse them
     * first. Text that will not parse is not caught here.
     */
    private String value;
    private String min_value;
    private String start_date;
    private String end_date;
    private String type;
    /**
     * Status and type are strings, so compare them against "0", "1" or "2" as text, not as
     * numbers.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMin_value() {
        return min_value;
    }

    public void setMin_value(String min_value) {
        this.min_value = min_value;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
