package com.telvemex.doctor.ui.chatting.base.emoji;

/**
 * 一个表情 (EmojiconRecents 记录最近使用的表情时传入); 代码只用到这个类型
 */
public class Emojicon {

}
