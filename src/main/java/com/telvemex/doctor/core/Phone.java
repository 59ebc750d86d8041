/*
 * Holds one phone number of a contact, with its data row id, raw contact id, type and optional
 * custom label. Every constructor and the setter pass the number through DemoUtils.filterUnNumber
 * before storing it. Equality and hashing use only the stored number. Two Phone objects with
 * different ids, types or labels but the same filtered number therefore count as equal, which
 * matters in hash sets and maps.
 */
package com.telvemex.doctor.core;

import com.telvemex.doctor.common.utils.DemoUtils;

/**
 * 人员信息手机号
 */
public class Phone {

    /** 自定义手机类型 */
    public static final int CUSTOM_TYPE = 0;
    private static final long serialVersionUID = -1086069361640884784L;
    /** contact_data表的数据ID */
    public long id;
    /** contact表的联系人ID */
    public long rawContactId;
    /** 手机类型 */
    public int type;
    /** 手机号码 */
    private String phoneNum;
    /** 自定义手机号类型 */
    public String customLabel;

    public Phone(long rawContactId,long id, int type, String phoneNum) {
        // The parameter is reassigned with the filtered value, so the field below stores the
        // filtered number, not the raw argument.
        phoneNum = DemoUtils.filterUnNumber(phoneNum);
        this.rawContactId = rawContactId;
        this.id = id;
        this.type = type;
        this.phoneNum = phoneNum;
    }

    /**
     * The constructors without ids leave id and rawContactId at 0.
     */
    public Phone(int type, String phoneNum) {
        phoneNum = DemoUtils.filterUnNumber(phoneNum);
        this.type = type;
        this.phoneNum = phoneNum;
    }

    /**
     * Constructors taking a custom label always set type to CUSTOM_TYPE (0).
     */
    public Phone(long rawContactId,long id, String phoneNum, String customLabel) {
        phoneNum = DemoUtils.filterUnNumber(phoneNum);
        this.rawContactId = rawContactId;
        this.id = id;
        this.type = CUSTOM_TYPE;
        this.customLabel = customLabel;
        this.phoneNum = phoneNum;
    }

    public Phone(String phoneNum, String customLabel) {
        phoneNum = DemoUtils.filterUnNumber(phoneNum);

        this.type = CUSTOM_TYPE;
        this.phoneNum = phoneNum;
        this.customLabel = customLabel;
    }


    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = DemoUtils.filterUnNumber(phoneNum);
    }

    /**
     * After this, hashCode returns 31 (31 * 1 + 0), and equals matches only other Phones whose
     * number is also null.
     */
    public void releaseResources() {
        this.phoneNum = null;
        this.customLabel = null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((phoneNum == null) ? 0 : phoneNum.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Phone other = (Phone) obj;
        if (phoneNum == null) {
            if (other.phoneNum != null)
                return false;
        } else if (!phoneNum.equals(other.phoneNum))
            return false;
        return true;
    }

}
