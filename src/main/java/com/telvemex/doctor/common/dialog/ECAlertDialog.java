/*
 * buildAlert only configures the dialog; the caller still has to show it.
 */
package com.telvemex.doctor.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telvemex.doctor.R;

/**
 * 确认框: 一段提示, "取消" 与 "确定" 两个按钮; 按钮调用给定的监听器(可为 null)后关闭
 */
public class ECAlertDialog extends AlertDialog {

    public ECAlertDialog(Context context) {
        super(context);
    }

    public static ECAlertDialog buildAlert(Context context, int message, DialogInterface.OnClickListener negativeClickListener,
                                           DialogInterface.OnClickListener positiveClickListener) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        // message is a string resource id, not text.
        dialog.setMessage(context.getString(message));
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it after
        // their listener runs.
        dialog.setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), negativeClickListener);
        dialog.setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), positiveClickListener);
        return dialog;
    }
}
