/*
 * Plain holder for one conversation list entry: a time description and a user name, both public.
 */
package com.telvemex.doctor.ui.chatting.model;

/**
 * 会话列表实体
 */

public class ConversationItem {

    public CharSequence mTimeDescribe;
    public CharSequence mUsername;
    
}
