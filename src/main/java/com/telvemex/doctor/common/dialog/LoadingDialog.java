/*
 * A progress dialog preset with the fixed loading text; nothing else changes.
 */
package com.telvemex.doctor.common.dialog;

import android.content.Context;

/**
 * 加载框 (显示 "正在加载...")
 */
public class LoadingDialog extends ECProgressDialog {

    public LoadingDialog(Context context) {
        super(context, "正在加载...");
    }
}
