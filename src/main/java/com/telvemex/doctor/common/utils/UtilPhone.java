/*
 * Returns the device's ANDROID_ID setting, read through the application context, as its
 * identifier.
 */
package com.telvemex.doctor.common.utils;

import android.provider.Settings;

import com.telvemex.doctor.ECApplication;

public class UtilPhone {

    /**
     * 设备标识(读IMEI要额外权限, 这里用ANDROID_ID)
     */
    public static String getImeiNo() {
        return Settings.Secure.getString(ECApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
