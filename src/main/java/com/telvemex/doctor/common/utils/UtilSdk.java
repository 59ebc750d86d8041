/*
 * Reads this app's version name from the package manager; the flags are 0 since only the name is
 * needed.
 */
package com.telvemex.doctor.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UtilSdk {

    /** 当前版本名, 如"1.0.0"; 取不到时返回null */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
