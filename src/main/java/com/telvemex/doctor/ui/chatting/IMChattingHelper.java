package com.telvemex.doctor.ui.chatting;

/**
 * IM消息的接收与处理
 */
public class IMChattingHelper {

    private static final IMChattingHelper sInstance = new IMChattingHelper();

    /** 服务器上个人资料的版本 */
    public int mServicePersonVersion;

    public static IMChattingHelper getInstance() {
        return sInstance;
    }
}
