package com.telvemex.doctor.netserver;

import com.android.volley.Request;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.http.HttpCallback;

public class UserServer extends BaseServer {
    public UserServer(HttpCallback callback) {
        super(callback);
    }

    public void register(String tag, int callBackflag, String ... params){
        sendMd5PostRequest(Request.Method.POST, "patients/register", tag, callBackflag, mCallback);
    }

    /**
     * This is the only call in these servers that goes through sendRequest and forwards params,
     * with Request.Method.GET as its first argument.
     */
    public void version(String tag, int callBackflag, String ... params){
        sendRequest(Request.Method.GET, "version/checkVersion/v2", tag, callBackflag, mCallback,params);
    }

}
