/*
 * Orders group members by ascending role value.
 */
package com.telvemex.doctor.ui.group;

import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.Comparator;

/**
 * 按角色值升序排列
 */
public class ECGroupMemberComparator implements Comparator<ECGroupMember>{
    @Override
    public int compare(ECGroupMember lhs, ECGroupMember rhs) {
    	// Roles 1 and 3 give -1, so role 1 sorts first.
    	return lhs.getRole() > rhs.getRole() ? 1 : (lhs.getRole() < rhs.getRole() ? -1 : 0);
    }
}
