/*
 * Shows a short toast through the caller's context.
 */
package com.telvemex.doctor.common.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
