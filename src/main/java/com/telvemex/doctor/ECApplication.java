/*
 * Holds the running Application in a static field, so code without a Context can call getContext.
 */
package com.telvemex.doctor;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口, 保存全局Context
 */
public class ECApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static ECApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
