/*
 * Stand-in for the Yuntongxun IM SDK's ECHandlerHelper (the SDK isn't served by Maven Central):
 * runs work on a worker thread.
 */
package com.yuntongxun.ecsdk.platformtools;

public class ECHandlerHelper {

    public void postRunnOnThead(Runnable runnable) {
        new Thread(runnable, "ECHandlerHelper").start();
    }
}
