/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (WeChat can't be had here): the app's WeChat
 * callback activity implements it; nothing on this machine ever sends it a request or response,
 * so it declares no methods.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Declares no methods, unlike WeChat's, which has onReq and onResp.
 */
public interface IWXAPIEventHandler {
}
