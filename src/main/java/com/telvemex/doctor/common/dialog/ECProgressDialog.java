/*
 * ProgressDialog whose message is set at construction, from a string resource or plain text; the
 * caller still shows and dismisses it.
 */
package com.telvemex.doctor.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请稍候的进度框, 显示给定的文字
 */
public class ECProgressDialog extends ProgressDialog {

    public ECProgressDialog(Context context, int resId) {
        this(context, context.getString(resId));
    }

    public ECProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
