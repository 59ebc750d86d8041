/*
 * Stand-in for the Yuntongxun IM SDK's ECError (the IM cloud can't be had here): the result code
 * of an SDK call, 200 meaning success.
 */
package com.yuntongxun.ecsdk;

public class ECError {

    public int errorCode;

    public ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
