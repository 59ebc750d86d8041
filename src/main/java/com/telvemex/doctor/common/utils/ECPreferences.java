/*
 * Reads and writes the settings in one private preferences file named after the package. Writes
 * are checked against the setting's default type, and reads fall back to that default when nothing
 * is stored.
 */
package com.telvemex.doctor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvemex.doctor.ECApplication;

import java.io.InvalidClassException;

/**
 * 应用设置的读写
 */
public class ECPreferences {

    public static SharedPreferences getSharedPreferences() {
        Context context = ECApplication.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * 保存一项设置, 值的类型须与该项默认值的类型一致
     */
    public static void savePreference(ECPreferenceSettings key, Object value, boolean commit) throws InvalidClassException {
        Object def = key.getDefaultValue();
        // A null value passes the check and stores the default instead. Example: saving
        // Boolean.TRUE for a String setting throws InvalidClassException.
        if (value != null && !def.getClass().isInstance(value)) {
            throw new InvalidClassException(key.getId() + " takes " + def.getClass().getName());
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (def instanceof Boolean) {
            editor.putBoolean(key.getId(), value == null ? (Boolean) def : (Boolean) value);
        } else {
            editor.putString(key.getId(), value == null ? (String) def : (String) value);
        }
        // commit writes to disk before returning; apply returns at once and writes in the
        // background.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static String getString(ECPreferenceSettings key) {
        // Only for String settings; a Boolean one fails on the cast.
        return getSharedPreferences().getString(key.getId(), (String) key.getDefaultValue());
    }

    public static boolean getBoolean(ECPreferenceSettings key) {
        return getSharedPreferences().getBoolean(key.getId(), (Boolean) key.getDefaultValue());
    }
}
