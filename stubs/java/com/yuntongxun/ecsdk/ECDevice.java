/*
 * Stand-in for the Yuntongxun IM SDK's ECDevice (the IM cloud can't be had here): logging in
 * connects at once (CONNECT_SUCCESS, code 200) and gives the device a chat manager until logout
 * or unInitial; setPersonInfo succeeds with a new version; deliverMessage hands a message to the
 * receive listener as the cloud would. Callbacks come on the main thread.
 */
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

public class ECDevice {

    public enum ECConnectState {
        CONNECT_FAILED, CONNECT_SUCCESS
    }

    public interface OnECDeviceConnectListener {
        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    public interface OnChatReceiveListener {
        void onReceivedMessage(ECMessage message);
    }

    private static ECChatManager sChatManager;
    private static OnChatReceiveListener sReceiveListener;
    private static int sPersonVersion;

    /**
     * Always connects and keeps only the user id, where the SDK can report CONNECT_FAILED, as when
     * the server can't be reached.
     */
    public static void login(ECInitParams params, final OnECDeviceConnectListener listener) {
        sChatManager = new ECChatManager(params.getUserid());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(200));
            }
        });
    }

    public static void logout() {
        sChatManager = null;
    }

    public static void unInitial() {
        sChatManager = null;
        sReceiveListener = null;
    }

    /** 登录后才有, 注销后为 null */
    public static ECChatManager getECChatManager() {
        return sChatManager;
    }

    public static void setPersonInfo(PersonInfo personInfo, final OnSetPersonInfoListener listener) {
        // Always succeeds with a locally counted version, unlike the SDK's call to the server.
        final int version = ++sPersonVersion;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSetPersonInfoComplete(new ECError(200), version);
            }
        });
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        sReceiveListener = listener;
    }

    /** 云端送来一条消息 */
    public static void deliverMessage(final ECMessage message) {
        message.setDirection(ECMessage.Direction.RECEIVE);
        if (message.getMsgTime() == 0) {
            message.setMsgTime(System.currentTimeMillis());
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (sReceiveListener != null && sChatManager != null) {
                    sReceiveListener.onReceivedMessage(message);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
