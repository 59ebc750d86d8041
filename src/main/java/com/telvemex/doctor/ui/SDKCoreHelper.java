/*
 * Starts the IM SDK login for the user held by CCPAppManager and records the connection state the
 * SDK reports. It rebroadcasts that state to the app's own receivers, such as those registered
 * through ECSuperActivity and CCPFragment. logout resets the state and broadcasts ACTION_LOGOUT.
 * All state lives in one eagerly created instance that is read through static methods.
 */
package com.telvemex.doctor.ui;

import android.content.Context;
import android.content.Intent;

import com.telvemex.doctor.ECApplication;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 管理IM SDK的登录连接; 结果以广播通知界面:
 * 连接 ACTION_SDK_CONNECT (int extra "error", 200 为成功), 注销 ACTION_LOGOUT
 */
public class SDKCoreHelper {

    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";

    private static final SDKCoreHelper sInstance = new SDKCoreHelper();
    /**
     * Starts as CONNECT_FAILED, so LauncherActivity's state check triggers a login on first
     * launch.
     */
    private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;

    public static SDKCoreHelper getInstance() {
        return sInstance;
    }

    /**
     * 用 CCPAppManager 中的当前用户登录IM; 收到的消息交给 IMChattingHelper
     */
    public static void init(Context ctx, ECInitParams.LoginMode mode) {
        // The callback captures the application context, not the calling activity.
        final Context context = ctx.getApplicationContext();
        // Requires a signed-in user. If getClientUser returns null, the next line throws
        // NullPointerException.
        ClientUser user = CCPAppManager.getClientUser();
        ECInitParams params = new ECInitParams();
        params.setUserid(user.getUserId());
        // The listener is set on every init, so incoming chats always go to IMChattingHelper.
        ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
        ECDevice.login(params, new ECDevice.OnECDeviceConnectListener() {
            @Override
            public void onConnectState(ECDevice.ECConnectState state, ECError error) {
                // Every reported state is stored, failures included, so getConnectState reflects
                // the latest callback.
                sInstance.mConnect = state;
                Intent intent = new Intent(ACTION_SDK_CONNECT);
                intent.putExtra("error", error.errorCode);
                send(context, intent);
            }
        });
    }

    public static ECDevice.ECConnectState getConnectState() {
        return sInstance.mConnect;
    }

    /**
     * 已登录时不为 null
     */
    public static ECChatManager getECChatManager() {
        return ECDevice.getECChatManager();
    }

    /**
     * 注销当前账号 (没有推送服务, isNotice 无作用)
     */
    public static void logout(boolean isNotice) {
        ECDevice.logout();
        // The state is reset locally right away, without waiting for any SDK callback.
        sInstance.mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        Context context = ECApplication.getContext();
        send(context, new Intent(ACTION_LOGOUT));
    }

    public boolean isSupportMedia() {
        return true;
    }

    private static void send(Context context, Intent intent) {
        // setPackage limits delivery to this app, which also reaches receivers registered as not
        // exported.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
