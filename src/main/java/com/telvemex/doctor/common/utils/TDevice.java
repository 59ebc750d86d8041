/*
 * Reports whether the device currently has a connected network, using the application context.
 */
package com.telvemex.doctor.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvemex.doctor.ECApplication;

public class TDevice {

    /** 是否有可用网络 */
    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) ECApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
