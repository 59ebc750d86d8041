/*
 * Shows a short toast through the application context, so no activity is needed; null shows empty
 * text.
 */
package com.telvemex.doctor.common.utils;

import android.widget.Toast;

import com.telvemex.doctor.ECApplication;

public class ToastUtil {

    public static void showMessage(String msg) {
        Toast.makeText(ECApplication.getContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }
}
